/*
 * MyBatis mapper for CqiKnowledgeRelateEntity rows; WorkApplication's mapper scan registers it
 * through BaseMapper.
 */
package net.weltato.integration.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.integration.entity.CqiKnowledgeRelateEntity;

public interface CqiKnowledgeRelateBaseDao extends BaseMapper<CqiKnowledgeRelateEntity> {
}
