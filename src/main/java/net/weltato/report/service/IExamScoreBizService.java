/*
 * Declares score business queries built on top of the base score service: subject maxima and
 * averages, predictions, university lines, online and critical students, comparison with the last
 * exam, grade scores, and class subject analysis.
 */
package net.weltato.report.service;

import java.util.List;
import net.weltato.report.dto.AvgSubjectScoreDto;
import net.weltato.report.dto.ClassSubjectAnalyseBizDto;
import net.weltato.report.dto.ExamSchoolAnalysisDto;
import net.weltato.report.dto.ExamScoreAvgDto;
import net.weltato.report.dto.ExamSubjectDto;
import net.weltato.report.dto.ExamSubjectStudentNumDto;
import net.weltato.report.dto.GradeScoreDto;
import net.weltato.report.dto.MaxSubjectScoreDto;
import net.weltato.report.dto.PreScoreDto;
import net.weltato.report.dto.SubjectDetailDto;
import net.weltato.report.param.ExamScoreBizParam;
import net.weltato.report.param.ExamScoreSearchParam;

/**
 * Implemented by {@link ExamScoreBizService}.
 */
public interface IExamScoreBizService {

    /**
     * Takes an ExamScoreSearchParam, while the online and critical-student methods take an
     * ExamScoreBizParam.
     */
    List<MaxSubjectScoreDto> maxSubjectByParam(ExamScoreSearchParam searchParam);

    List<SubjectDetailDto> avgSubjectsByParam(ExamScoreSearchParam searchParam);

    List<AvgSubjectScoreDto> avgSubjectsAll(ExamScoreSearchParam searchParam);

    List<SubjectDetailDto> predictionScore(ExamScoreSearchParam searchParam);

    List<PreScoreDto> keyUniversityScore(ExamScoreSearchParam searchParam);

    /**
     * Four methods here return ExamSchoolAnalysisDto lists built from the same ExamScoreBizParam.
     */
    List<ExamSchoolAnalysisDto> getOnlineCondition(ExamScoreBizParam param);

    List<ExamSchoolAnalysisDto> getAreaScoreLine(ExamScoreBizParam param);

    List<ExamSubjectStudentNumDto> getSubjectCategoryStudentNumber(ExamScoreSearchParam searchParam);

    List<ExamSchoolAnalysisDto> getComparisonOfLastOnline(ExamScoreBizParam param);

    List<ExamSchoolAnalysisDto> getCriticalStudent(ExamScoreBizParam param);

    List<ExamScoreAvgDto> getSubjectAverageScore(ExamScoreBizParam param);

    List<GradeScoreDto> getSubjectGradeScore(ExamScoreSearchParam searchParam);

    List<ClassSubjectAnalyseBizDto> classSubjectAnalyze(ExamScoreSearchParam searchParam);

    List<ExamSubjectDto> getSubjects(ExamScoreSearchParam searchParam);
}
