/*
 * MyBatis mapper for ThirdpartyKnowledgeEntity rows; WorkApplication's mapper scan registers it
 * through BaseMapper.
 */
package net.weltato.integration.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.integration.entity.ThirdpartyKnowledgeEntity;

public interface ThirdpartyKnowledgeBaseDao extends BaseMapper<ThirdpartyKnowledgeEntity> {
}
