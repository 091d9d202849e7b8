/*
 * MyBatis mapper for answer rows that adds mastery-degree lookups by navigation code and the
 * answers a user gave in one exercise.
 */
package net.weltato.business.exercise.dao;

import com.we.core.db.base.BaseMapper;

import java.util.List;

import net.weltato.business.exercise.entity.AnswerEntity;
import net.weltato.business.exercise.entity.DegreeDto;

import org.apache.ibatis.annotations.Param;

public interface SmallAnswerBaseDao extends BaseMapper<AnswerEntity>{

	
	/**
	 * Each DegreeDto returned pairs a navigation code with a float degree for the given user.
	 */
	List<DegreeDto> getMastryDegree(@Param("userId") long userId, 
									@Param("navigationCode") String navigationCode);

    List<AnswerEntity> getUserAnswers( @Param("exerciseId") long exerciseId, @Param("userId") long userId);
}
