package net.weltato.integration.service;

import net.weltato.integration.dto.AccuracySummaryDto;

/**
 * 学生练习提交给第三方后的正确率汇总
 */
public interface IAccuracySummaryBaseService {

    /**
     * 学生在该练习上的汇总，没有时为 null
     */
    AccuracySummaryDto queryExerciseStudentSummaryDto(long exerciseId, long studentId);
}
