package net.weltato.common.question.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.common.question.entity.CqiKnowledgeContrastEntity;

/**
 * Rows of CqiKnowledgeContrastEntity.
 */
public interface CqiKnowledgeContrastBaseDao extends BaseMapper<CqiKnowledgeContrastEntity> {
}
