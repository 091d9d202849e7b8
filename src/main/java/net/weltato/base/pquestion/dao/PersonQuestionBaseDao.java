package net.weltato.base.pquestion.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.base.pquestion.entity.PersonQuestionEntity;

/**
 * 个人试题
 */
public interface PersonQuestionBaseDao extends BaseMapper<PersonQuestionEntity> {
}
