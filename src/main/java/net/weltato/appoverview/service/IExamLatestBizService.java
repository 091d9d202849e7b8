/*
 * Latest-exam analysis and per-grade level ratios for a dashboard query, returned as DTOs.
 */
package net.weltato.appoverview.service;

import java.util.List;

import net.weltato.appoverview.dto.ExamLatestDto;
import net.weltato.appoverview.dto.StudentGradeLayDto;
import net.weltato.appoverview.param.QueryTeachingParam;

public interface IExamLatestBizService {

    ExamLatestDto examByLatestAnalysis(QueryTeachingParam queryTeachingParam);

    /**
     * Each row holds one grade's excellent, good, general and fail ratios.
     */
    List<StudentGradeLayDto> getStudentGradeLay(QueryTeachingParam queryTeachingParam);

}
