/*
 * Declares the middle-school analysis queries for the whole grade, for each class, for average
 * scores, and for average and total-score rankings.
 */
package net.weltato.report.service;

import java.util.List;
import net.weltato.report.dto.ExamMiddleSchoolDetailDto;
import net.weltato.report.dto.ExamScoreAvgDto;
import net.weltato.report.dto.ExamSubjectDto;
import net.weltato.report.dto.ExamTotalScoreAnalysisDto;
import net.weltato.report.param.ExamMiddleSchoolParam;

/**
 * Implemented by {@link ExamMiddleSchoolService}.
 */
public interface IExamMiddleSchoolService {

    ExamMiddleSchoolDetailDto qryExamWholeAnalyse(ExamMiddleSchoolParam param);

    List<ExamMiddleSchoolDetailDto> qryExamClassAnalyse(ExamMiddleSchoolParam param);

    /**
     * Takes a raw exam id and school id instead of an ExamMiddleSchoolParam.
     */
    List<ExamSubjectDto> qryExamAverageScoreAnalyse(long examId, long schoolId);

    List<ExamScoreAvgDto> getAverageScoreRunk(ExamMiddleSchoolParam param);

    List<ExamTotalScoreAnalysisDto> getTotalScoreAnalysis(ExamMiddleSchoolParam param);
}
