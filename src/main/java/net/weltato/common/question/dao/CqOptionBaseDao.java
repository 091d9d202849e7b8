package net.weltato.common.question.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.common.question.entity.CqOptionEntity;

/**
 * Rows of CqOptionEntity.
 */
public interface CqOptionBaseDao extends BaseMapper<CqOptionEntity> {
}
