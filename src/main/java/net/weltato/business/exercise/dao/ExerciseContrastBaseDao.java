/*
 * MyBatis mapper for exercise contrast records that adds a lookup by exercise and third-party type
 * to the inherited base operations.
 */
package net.weltato.business.exercise.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.business.exercise.entity.ExerciseContrastEntity;

import org.apache.ibatis.annotations.Param;

public interface ExerciseContrastBaseDao extends BaseMapper<ExerciseContrastEntity> {

    public ExerciseContrastEntity queryContrastRecordExercise(@Param("exerciseId") long exerciseId, @Param("thirdpartyType") int thirdpartyType);
}
