/*
 * Declares the exam data analysis queries: exam lists, university admission lines, school and
 * student counts, subject score sections, grade analysis and rate statistics. Several return loose
 * maps instead of DTOs.
 */
package net.weltato.report.service;

import java.util.List;
import java.util.Map;
import net.weltato.report.dto.ExamGradeAnalysisDto;
import net.weltato.report.dto.ExamScoreDataDetailDto;
import net.weltato.report.dto.RateAnalysisDto;
import net.weltato.report.param.ExamDataBaseParam;
import net.weltato.report.param.ExamMiddleSchoolParam;

/**
 * Implemented by {@link ExamDataAnalyseService}.
 */
public interface IExamDataAnalyseService {

    /**
     * type and subjectCategoryType are boxed, so they may be passed as null.
     */
    List<Map<String,Object>> getExamList(Integer type, String code, Integer subjectCategoryType);

    Map<String,Object> getUniversityAdmissionScoreLine(ExamDataBaseParam param);

    ExamScoreDataDetailDto getScoreLineByExamDataParam(ExamDataBaseParam param);

    Map<String, Object> getExamSchoolAndStudentCount(ExamDataBaseParam param);

    List<Map<String, Object>> getSubjectScoreSection(ExamDataBaseParam param);

    ExamDataBaseParam getSetScoreLine(long thisTimeExamId);

    List<Map<String,Object>> getExamListBySemester(String schoolId,String teamYear,Integer semester);

    ExamGradeAnalysisDto getGradeAnalysis(ExamMiddleSchoolParam param);

    double getTotalScore(long examId);

    Map <String,Double> getStudentAndScore(long examId,long schoolId,int subjectCategoryType);

    /**
     * Takes a total score, a rate as text, a prepared map of counts and a type, and returns
     * another String-to-Double map.
     */
    Map <String,Double> getOnlineStudentAndScore(double totalScore,String rate,Map<String,Double> allCount, int type);

    /**
     * All three arguments are text, although most other methods here take numeric ids.
     */
    List<RateAnalysisDto> getRateStatistics(String examId,String schoolId,String rate);

    ExamMiddleSchoolParam getSetScoreRate(long examId);
}
