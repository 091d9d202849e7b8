package net.weltato.common.question.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.common.question.entity.AbilityMethodStructureEntity;

/**
 * Rows of AbilityMethodStructureEntity.
 */
public interface AbilityMethodStructureBaseDao extends BaseMapper<AbilityMethodStructureEntity> {
}
