package net.weltato.common.question.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.common.question.entity.CompoundEctypeEntity;

/**
 * Rows of CompoundEctypeEntity.
 */
public interface CompoundEctypeBaseDao extends BaseMapper<CompoundEctypeEntity> {
}
