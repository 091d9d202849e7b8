package net.weltato.common.question.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.common.question.entity.CqLabelRelateEntity;

/**
 * Rows of CqLabelRelateEntity.
 */
public interface CqLabelRelateBaseDao extends BaseMapper<CqLabelRelateEntity> {
}
