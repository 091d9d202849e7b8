package net.weltato.common.question.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.common.question.entity.NavigationEndEntity;

/**
 * Rows of NavigationEndEntity.
 */
public interface NavigationEndBaseDao extends BaseMapper<NavigationEndEntity> {
}
