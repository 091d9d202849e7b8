package net.weltato.base.pquestion.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.base.pquestion.entity.PqiKnowledgeRelateEntity;

/**
 * 个人试题与第三方知识点的关联
 */
public interface PqiKnowledgeRelateBaseDao extends BaseMapper<PqiKnowledgeRelateEntity> {
}
