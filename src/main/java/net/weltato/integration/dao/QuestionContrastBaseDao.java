/*
 * MyBatis mapper for QuestionContrastEntity rows, with the queries inherited from BaseMapper.
 */
package net.weltato.integration.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.integration.entity.QuestionContrastEntity;

public interface QuestionContrastBaseDao extends BaseMapper<QuestionContrastEntity> {
}
