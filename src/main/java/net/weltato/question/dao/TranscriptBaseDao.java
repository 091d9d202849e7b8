package net.weltato.question.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.question.entity.TranscriptEntity;

/**
 * Rows of TranscriptEntity.
 */
public interface TranscriptBaseDao extends BaseMapper<TranscriptEntity> {
}
