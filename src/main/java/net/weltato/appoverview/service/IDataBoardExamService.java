/*
 * Exam dashboard queries, each driven by QueryTeachingParam: latest exam analysis, score-rate
 * trend, subject comparison, overview totals and per-grade level ratios.
 */
package net.weltato.appoverview.service;

import java.util.List;

import net.weltato.appoverview.dto.DevelopmentTrendDto;
import net.weltato.appoverview.dto.ExamOverview;
import net.weltato.appoverview.dto.StudentGradeLayDto;
import net.weltato.appoverview.dto.SubjectComparisonDto;
import net.weltato.appoverview.param.QueryTeachingParam;
import net.weltato.appoverview.vo.ExamLatestVo;

public interface IDataBoardExamService {

    /**
     * Returns the view form ExamLatestVo, whose fields match ExamLatestDto from
     * IExamLatestBizService.
     */
    ExamLatestVo queryExamByLatestAnalysis(QueryTeachingParam queryTeachingParam);

    List<DevelopmentTrendDto> getDevelopmentTrend(QueryTeachingParam param);

    SubjectComparisonDto querySubjectComparison(QueryTeachingParam param);

    ExamOverview getExamOverview(QueryTeachingParam param);

    /**
     * Same signature as IExamLatestBizService.getStudentGradeLay.
     */
    List<StudentGradeLayDto> getStudentGradeLay(QueryTeachingParam queryTeachingParam);

}
