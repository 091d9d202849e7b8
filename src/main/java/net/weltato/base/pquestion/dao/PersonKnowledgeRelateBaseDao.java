package net.weltato.base.pquestion.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.base.pquestion.entity.PersonKnowledgeRelateEntity;

/**
 * 试题与知识点的关联
 */
public interface PersonKnowledgeRelateBaseDao extends BaseMapper<PersonKnowledgeRelateEntity> {
}
