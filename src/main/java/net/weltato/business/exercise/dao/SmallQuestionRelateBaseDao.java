/*
 * MyBatis mapper for question relation rows that adds lookups by exercise, question use counts and
 * all relations for a module type.
 */
package net.weltato.business.exercise.dao;

import com.we.core.db.base.BaseMapper;

import java.util.List;

import net.weltato.business.exercise.dto.QuestionRelateDto;
import net.weltato.business.exercise.entity.QuestionRelateEntity;

import org.apache.ibatis.annotations.Param;

public interface SmallQuestionRelateBaseDao  extends BaseMapper<QuestionRelateEntity>{

	public List<QuestionRelateEntity> queryForRelate(@Param("exerciseId")long exerciseId);

	/**
	 * Takes a boxed Long, so a null question id reaches the query rather than failing at the call.
	 */
	public int getQuestionUseNumber(@Param("questionId") Long questionId);
	
	/**
	 * Returns relation DTOs, not entities, selected by the module type.
	 */
	public List<QuestionRelateDto> queryAllQuestionForTargetWork(@Param("moduleType") int moduleType);
}
