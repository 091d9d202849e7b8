/*
 * MyBatis mapper for exercise entities that relies only on the inherited base operations.
 */
package net.weltato.business.exercise.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.business.exercise.entity.ExerciseEntity;

public interface SmallExerciseBaseDao extends BaseMapper<ExerciseEntity>{

}
