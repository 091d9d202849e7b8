/*
 * Exercise-level operations: subject statistics for a user and term, mastery degrees,
 * next-exercise difficulty, generating an exercise, loading one, and third-party evaluation
 * results.
 */
package net.weltato.business.exercise.service;

import java.util.List;

import net.weltato.business.exercise.dto.ExerciseDetailDto;
import net.weltato.business.exercise.dto.SubjectStatisDto;
import net.weltato.business.exercise.entity.DegreeDto;
import net.weltato.business.exercise.param.ExerciseAddForm;
import net.weltato.business.exercise.param.UserTermForm;
import net.weltato.common.question.param.ThirdpartySummaryQueryForm;
import net.weltato.integration.param.IntegationBaseParam;

/**
 * getDiffValForNextExercise, createNextExericse, both getExerciseById overloads and
 * getEvaluateResult have the same signatures as in IExerciseService.
 */
public interface ISmallExerciseBaseService {

    /**
     * Returns today's exercise count together with a result for each subject.
     */
    SubjectStatisDto statisticsSubjectExercise(UserTermForm form);
    List<DegreeDto> getMastryDegree(long userId, String navigationCode);
    float getDiffValForNextExercise(long userId, String navigationCode);
    ExerciseDetailDto createNextExericse(ExerciseAddForm form);
    ExerciseDetailDto getExerciseById(IntegationBaseParam param, long exerciseId, boolean contentFinalFlag);
    ExerciseDetailDto getExerciseById(IntegationBaseParam param, long exerciseId, boolean contentFinalFlag, boolean smallFlag);
    Object getEvaluateResult(ThirdpartySummaryQueryForm form);
}

