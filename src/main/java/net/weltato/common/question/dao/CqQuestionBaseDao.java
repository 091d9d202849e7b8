package net.weltato.common.question.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.common.question.entity.CqQuestionEntity;

/**
 * Rows of CqQuestionEntity.
 */
public interface CqQuestionBaseDao extends BaseMapper<CqQuestionEntity> {
}
