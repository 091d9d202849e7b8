/*
 * Reads stored exercise results.
 */
package net.weltato.business.exercise.service;

import com.we.base.common.param.DateRangeParam;

import java.util.List;

import net.weltato.business.exercise.dto.ExerciseStatisDto;
import net.weltato.business.exercise.param.ExerciseResultForm;

public interface IResultBaseService {

    /**
     * Returns the summary of each exercise that matches the form's user, term, subject, work type
     * and time window.
     */
    List<ExerciseStatisDto> getByUserResult(ExerciseResultForm form);
    /**
     * Counts distinct questions in a date range for a user and work type, returned as a long.
     */
    long queryDistinctQuestionNumber(DateRangeParam param, Long userId, int workType);
}

