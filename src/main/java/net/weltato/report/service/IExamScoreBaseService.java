/*
 * Declares the student score service, the widest interface here: CRUD, school and class lists,
 * pass and average maps for areas and schools, high, low and pass rates, maxima and averages per
 * subject, ranking and prediction, student counts, per-exam lookups, and report data.
 */
package net.weltato.report.service;

import com.we.core.db.interfaces.IDtoBaseService;
import com.we.core.db.page.Page;
import java.util.List;
import java.util.Map;
import net.weltato.report.dto.AvgSubjectScoreDto;
import net.weltato.report.dto.ExamMiddleSchoolDetailDto;
import net.weltato.report.dto.ExamScoreBizDto;
import net.weltato.report.dto.ExamScoreDto;
import net.weltato.report.dto.ExamSubjectAvgScoreDto;
import net.weltato.report.dto.ExamSubjectStudentNumDto;
import net.weltato.report.dto.MaxSubjectScoreDto;
import net.weltato.report.param.ExamMiddleSchoolParam;
import net.weltato.report.param.ExamScoreAddParam;
import net.weltato.report.param.ExamScoreBizParam;
import net.weltato.report.param.ExamScoreBizSearchParam;
import net.weltato.report.param.ExamScoreSearchParam;
import net.weltato.report.param.ExamScoreUpdateParam;
import net.weltato.report.param.KnowledgeAnalyseParam;

/**
 * Implemented by {@link ExamScoreBaseService}.
 */
public interface IExamScoreBaseService extends IDtoBaseService<ExamScoreDto> {

    /**
     * Returns the created DTO, while update and delete return int counts.
     */
    ExamScoreDto addOne(ExamScoreAddParam objectAdd);

    int updateOne(ExamScoreUpdateParam objectUpdate);

    int delete(long id);

    List<ExamScoreDto> schoolList(ExamScoreSearchParam searchParam);

    List<ExamScoreDto> classList(ExamScoreSearchParam searchParam);

    List<ExamScoreDto> examListByParam(ExamScoreSearchParam searchParam);

    /**
     * The pass and average methods return maps keyed by a Long id, each holding named Double
     * values.
     */
    Map<Long, Map<String, Double>> areaPass(ExamScoreBizSearchParam searchParam);

    Map<Long, Map<String, Double>> schoolPass(ExamScoreBizSearchParam searchParam);

    Map<Long, Map<String, Double>> areaAvg(ExamScoreBizSearchParam searchParam);

    Map<Long, Map<String, Double>> schoolAvg(ExamScoreBizSearchParam searchParam);

    /**
     * The three rate methods return Object, so callers must cast the result to use it.
     */
    Object schoolHighScoreRate(ExamScoreBizSearchParam searchParam);

    Object schoolLowScoreRate(ExamScoreBizSearchParam searchParam);

    Object schoolPassScoreRate(ExamScoreBizSearchParam searchParam);

    List<MaxSubjectScoreDto> maxSubjectByParam(ExamScoreSearchParam searchParam);

    List<AvgSubjectScoreDto> avgSubjectsByParam(ExamScoreSearchParam searchParam);

    Double maxTotalScore(ExamScoreSearchParam searchParam);

    List<ExamScoreDto> totalScoreByParam(ExamScoreSearchParam searchParam);

    List<ExamScoreDto> listByParam(ExamScoreSearchParam searchParam);

    int rankingTotalByParam(ExamScoreSearchParam searchParam);

    Double predictionScore(ExamScoreSearchParam searchParam);

    List<ExamScoreDto> selectStudentTotalScore(ExamScoreBizParam param);

    /**
     * The school and class average queries take id lists in place of a search param.
     */
    List<AvgSubjectScoreDto> qrySchoolAvgScoreOfSubject(long examId, int subjectId, List<Long> schools, int subjectCategory);

    List<AvgSubjectScoreDto> qryClassAvgScoreOfSubject(long examId, int subjectId, List<Long> classIds, int subjectCategory);

    List<ExamSubjectStudentNumDto> getSubjectCategoryStudentNumber(ExamScoreSearchParam searchParam);

    List<ExamSubjectAvgScoreDto> querySubjectAvgScores(ExamScoreBizParam searchParam);

    List<ExamScoreDto> getExamStudentList(ExamScoreSearchParam searchParam);

    /**
     * Counts score rows for a single exam.
     */
    int countByExamId(long examId);

    /**
     * Deletes by exam subject id, not by score id.
     */
    int deleteScore(long examSubjectId);

    /**
     * Takes a Page next to the search param but returns a plain List.
     */
    List<ExamScoreBizDto> getExamByStudentNumber(ExamScoreBizSearchParam searchParam, Page page);

    Object getExamDetail(ExamScoreBizSearchParam searchParam);

    int personNumber(ExamScoreSearchParam searchParam);

    /**
     * Returns Object, so the report shape is fixed only by the implementation.
     */
    Object getReport(KnowledgeAnalyseParam param);

    List<ExamScoreDto> getStudentCountScoreExt(ExamScoreSearchParam param);

    List<ExamSubjectAvgScoreDto> selectSubjectAvgScores(ExamMiddleSchoolParam searchParam);

    /**
     * Returns nothing, so callers see only side effects.
     */
    void setRateIntoScore(long examId);

    List<Map<String,Object>> getClassIdsByExamId(long examId, long schoolId);

    /**
     * subjectId is boxed here and may be passed as null.
     */
    List<ExamScoreDto> getStudentTotalScore(long examId, long schoolId, Integer subjectId);

    List<ExamScoreDto> getAllStudentScore(long examId, long schoolId);

    List<ExamMiddleSchoolDetailDto> getStudentCountOfClass(ExamScoreSearchParam param);

    /**
     * Returns subject ids as Integer.
     */
    List<Integer> getSubjectsByParam(ExamScoreSearchParam searchParam);
}
