package net.weltato.business.matching.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.business.matching.entity.AnswerCorrectMoreEntity;

/**
 * 多处批改
 */
public interface AnswerCorrectMoreBaseDao extends BaseMapper<AnswerCorrectMoreEntity> {
}
