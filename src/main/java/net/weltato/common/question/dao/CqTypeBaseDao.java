package net.weltato.common.question.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.common.question.entity.CqTypeEntity;

/**
 * Rows of CqTypeEntity.
 */
public interface CqTypeBaseDao extends BaseMapper<CqTypeEntity> {
}
