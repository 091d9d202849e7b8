package net.weltato.common.question.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.common.question.entity.CqTypeLabelRelateEntity;

/**
 * Rows of CqTypeLabelRelateEntity.
 */
public interface CqTypeLabelRelateBaseDao extends BaseMapper<CqTypeLabelRelateEntity> {
}
