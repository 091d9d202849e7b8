package net.weltato.business.matching.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.business.matching.entity.ErrorBasketEntity;

/**
 * 错题篮
 */
public interface ErrorBasketBaseDao extends BaseMapper<ErrorBasketEntity> {
}
