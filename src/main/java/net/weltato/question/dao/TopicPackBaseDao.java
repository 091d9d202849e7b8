package net.weltato.question.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.question.entity.TopicPackEntity;

/**
 * Rows of TopicPackEntity.
 */
public interface TopicPackBaseDao extends BaseMapper<TopicPackEntity> {
}
