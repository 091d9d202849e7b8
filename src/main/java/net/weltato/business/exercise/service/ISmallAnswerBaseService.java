/*
 * Stores and reads small-question answers for an exercise, and reports mastery degrees under a
 * navigation code.
 */
package net.weltato.business.exercise.service;

import java.util.List;

import net.weltato.business.exercise.dto.AnswerDto;
import net.weltato.business.exercise.dto.ExerciseAnswerWarpDto;
import net.weltato.business.exercise.dto.ExerciseDetailDto;
import net.weltato.business.exercise.entity.DegreeDto;
import net.weltato.common.question.param.ThirdpartySubmitParam;

public interface ISmallAnswerBaseService {

    List<DegreeDto> getMastryDegree(long userId, String navigationCode);
    Boolean batchAddAnswers(ExerciseDetailDto dto, List<AnswerDto> answers);
    /**
     * Unlike batchAddAnswers, this also takes the total time, third-party submit data and a class
     * id alongside the exercise and its answers.
     */
    Boolean batchAddAnswersFinal(ExerciseDetailDto dto, List<AnswerDto> answers, Float usedTimeTotal, ThirdpartySubmitParam thirdpartySubmitParam, long classId);
    List<AnswerDto> getUserAnswers(long exerciseId, long userId);
    /**
     * Returns the richer wrapper, while IExerciseService.getUserAnswersInfo declares its base type
     * ExerciseAnswerDto.
     */
    ExerciseAnswerWarpDto getUserAnswersInfo(long exerciseId, long userId);
}

