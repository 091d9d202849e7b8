package net.weltato.common.question.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.common.question.entity.QuestionAbilityRelateEntity;

/**
 * Rows of QuestionAbilityRelateEntity.
 */
public interface QuestionAbilityRelateBaseDao extends BaseMapper<QuestionAbilityRelateEntity> {
}
