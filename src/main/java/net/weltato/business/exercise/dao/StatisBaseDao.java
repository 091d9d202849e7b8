/*
 * MyBatis mapper for statistics entities that adds one query derived from result data.
 */
package net.weltato.business.exercise.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.business.exercise.entity.StatisEntity;
import net.weltato.business.exercise.param.ExerciseQueryForm;

import org.apache.ibatis.annotations.Param;

public interface StatisBaseDao  extends BaseMapper<StatisEntity>{

	/**
	 * Maps a single result row built from the form's criteria into a StatisEntity.
	 */
	StatisEntity getUserTermSubjectStatisFromResult(@Param("form") ExerciseQueryForm form);
	
}
