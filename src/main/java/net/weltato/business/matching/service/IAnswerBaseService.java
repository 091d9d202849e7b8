/*
 * Declares the answer service on top of IBaseService for AnswerDto. It covers lookups by work,
 * release, student and question, field updates and corrections, knowledge averages, and score
 * analysis for one work across classes and releases.
 */
package net.weltato.business.matching.service;

import com.we.base.common.service.IBaseService;
import com.we.base.release.dto.StudentScoreInfoDto;

import java.util.List;
import java.util.Map;

import net.weltato.business.matching.dto.AnswerDto;
import net.weltato.business.matching.dto.KnowledgeAnswerDto;
import net.weltato.business.matching.dto.StudentCorrectRate;
import net.weltato.business.matching.param.AnswerAddForm;
import net.weltato.business.matching.param.AnswerUpdateForm;
import net.weltato.business.matching.param.StudyAutonomouslyForm;
import net.weltato.business.matching.param.base.AnswerParam;
import net.weltato.business.matching.param.base.StudentAnswerHandleParam;
import net.weltato.work.dto.ClassAvgDto;
import net.weltato.work.dto.ClassScoreAnalysisDto;
import net.weltato.work.dto.ClassScoreDto;
import net.weltato.work.dto.GradeScoreAnalysisDto;
import net.weltato.work.dto.QuestionScoreRateDto;
import net.weltato.work.dto.QuestionScoringRate;
import net.weltato.work.dto.ScoreAnalysisInfoDto;
import net.weltato.work.form.QuestionDetailForm;
import net.weltato.work.form.QuestionDetailFormExt;

public interface IAnswerBaseService extends IBaseService<AnswerDto, AnswerAddForm, AnswerUpdateForm> {

    /**
     * The criteria arrive as an untyped map, so the keys it accepts are fixed by the
     * implementation, not by this signature.
     */
    int delete(Map<String, Object> param);
    List<AnswerDto> list(Map<String, Object> keyMap);
    /**
     * This method and getAnswers take the same three ids. This one yields a single AnswerDto and
     * the other a list.
     */
    AnswerDto getAnswer(long workId, long studentId, long releaseId);
    List<AnswerDto> getAnswers(long workId, long studentId, long releaseId);
    /**
     * Both updateById and updateOneById take an AnswerUpdateForm and return an int. The difference
     * between them lies only in the implementation.
     */
    int updateById(AnswerUpdateForm answerUpdateForm);
    /**
     * Both ids are Long, so callers can pass null here, unlike the primitive ids in the
     * neighbouring methods.
     */
    List<AnswerDto> getAllAnswer(Long releaseId, Long workId);
    /**
     * Returns answers grouped into lists under Long keys for one work and release.
     */
    Map<Long, List<AnswerDto>> getAnswerByCreaterIdDtos(long workId, long releaseId);
    /**
     * This method and listKnowledgePointAnalysis take the same StudyAutonomouslyForm and return
     * rows as string-keyed maps rather than DTOs.
     */
    List<Map<String, Object>> listStudyAutonomously(StudyAutonomouslyForm studyAutonomouslyForm);
    List<Map<String, Object>> listKnowledgePointAnalysis(StudyAutonomouslyForm studyAutonomouslyForm);
    AnswerDto getWorkLastAnswer(Long workId, Long studentId);
    List<AnswerDto> getAnswerByParam(AnswerParam answerParam);
    List<StudentCorrectRate> queryStudentCorrectRate(long releaseId, long workId, List<Long> questionIds);
    List<AnswerDto> getAllReleaseAnswerDto(List<Long> releaseIdList);
    List<AnswerDto> getAllStudentAnswerDto(List<Long> releaseIdList, long studentId);
    List<AnswerDto> getAnswerForm(long questionId, long userId);
    /**
     * The scope, method, ability and difficulty averages all take an AnswerParam and return
     * KnowledgeAnswerDto lists. The AllSubmit variant below has the same shape.
     */
    List<KnowledgeAnswerDto> findStudentScopeAverage(AnswerParam param);
    List<KnowledgeAnswerDto> findStudentMethodAverage(AnswerParam param);
    List<KnowledgeAnswerDto> findStudentAbilityAverage(AnswerParam param);
    List<KnowledgeAnswerDto> findStudentDiffAverage(AnswerParam param);
    /**
     * Takes a correction bundled into one param object. updateStudentAnswer passes the same kind
     * of data as loose arguments, with correctVals as a String.
     */
    void updateStudentAnswerHandle(StudentAnswerHandleParam studentAnswerParam);
    void updateStudentAnswer(Long workId, long releaseId, long questionId, String correctVals, double score);
    List<KnowledgeAnswerDto> findStudentScopeAverageAllSubmit(AnswerParam param);
    int updateOneById(AnswerUpdateForm answerUpdateForm);
    void updateDeleteMark(long releaseId, long createrId);
    /**
     * The count methods come in three forms: single class with wrapper ids returning a list,
     * primitive ids returning one Integer, and a list of classes.
     */
    List<Integer> countQuestionAndClassId(Long classId, Long questionId);
    Integer countQuestionAndClassIdById(long classId, long questionId);
    List<AnswerDto> findAllIsClassIdNull();
    List<AnswerDto> findAnswerCount(AnswerParam param);
    List<Integer> countQuestionAndClassIds(List<Long> classIds, Long questionId);
    /**
     * The analysis methods from here on share one work id, an array of class ids and a list of
     * release ids. The class-level variants take one classId instead.
     */
    ScoreAnalysisInfoDto getBasicAnalysisInfo(long workId, long[] classIds, List<Long> releaseId);
    List<Double> getUserScore(long workId, long[] classIds, List<Long> releaseId);
    List<ScoreAnalysisInfoDto> getClassAvgScoreInfo(long workId, long[] classIds, List<Long> releaseId);
    List<ClassScoreDto> getClassScoreInfo(long workId, long[] classIds, List<Long> releaseId);
    List<QuestionDetailForm> getQuestionDetailList(long workId, long[] classIds, List<Long> releaseId);
    List<QuestionScoringRate> getQuestionScoringRate(long workId, long[] classIds, List<Long> releaseId);
    GradeScoreAnalysisDto getGradeBasicAnalysisInfo(long workId, long[] classIds, List<Long> releaseId);
    ClassScoreAnalysisDto getClassBasicAnalysisInfo(long workId, long classId, List<Long> releaseId);
    List<ClassAvgDto> getClassAvgs(long workId, long[] classIds, List<Long> releaseId);
    List<Double> getUserScoreByClassId(long workId, long classId, List<Long> releaseId);
    /**
     * Takes both the class ids of a grade and a single classId, together with the releases.
     */
    List<QuestionScoreRateDto> getQuestionScoringRateList(long workId, long[] gradeClassIds, long classId, List<Long> releaseId);
    List<QuestionDetailFormExt> getAverageScoreByQuestionId(long workId, long classId, List<Long> releaseId);
    /**
     * Takes the current release id next to the work and student, and returns an int.
     */
    int updateOldReleaseAnswer(long workId, long createrId, long currentReleaseId);
    List<StudentScoreInfoDto> getStudentAnswerSumByReleaseIds(List<Long> releaseIds);
}

