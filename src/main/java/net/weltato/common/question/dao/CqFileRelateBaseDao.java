package net.weltato.common.question.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.common.question.entity.CqFileRelateEntity;

/**
 * Rows of CqFileRelateEntity.
 */
public interface CqFileRelateBaseDao extends BaseMapper<CqFileRelateEntity> {
}
