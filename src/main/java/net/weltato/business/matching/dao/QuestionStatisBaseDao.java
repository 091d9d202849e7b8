package net.weltato.business.matching.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.business.matching.entity.QuestionStatisEntity;

/**
 * 试题使用次数
 */
public interface QuestionStatisBaseDao extends BaseMapper<QuestionStatisEntity> {
}
