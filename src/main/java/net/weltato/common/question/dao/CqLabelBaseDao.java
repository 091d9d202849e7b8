package net.weltato.common.question.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.common.question.entity.CqLabelEntity;

/**
 * Rows of CqLabelEntity.
 */
public interface CqLabelBaseDao extends BaseMapper<CqLabelEntity> {
}
