package net.weltato.common.question.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.common.question.entity.QuestionMethodRelateEntity;

/**
 * Rows of QuestionMethodRelateEntity.
 */
public interface QuestionMethodRelateBaseDao extends BaseMapper<QuestionMethodRelateEntity> {
}
