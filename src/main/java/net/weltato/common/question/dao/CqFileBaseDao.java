package net.weltato.common.question.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.common.question.entity.CqFileEntity;

/**
 * Rows of CqFileEntity.
 */
public interface CqFileBaseDao extends BaseMapper<CqFileEntity> {
}
