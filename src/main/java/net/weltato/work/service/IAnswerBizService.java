/*
 * Declares answer retrieval and submission, forwarding of answers to third parties, and score and
 * question analysis for an exam report. The retrieval methods accept several input shapes and
 * return AnswerDetailBizDto or AnswerDto lists. Most analysis methods take an
 * ExamAnalyseReportForm, while the class-level ones take a work id, an array of class ids and a
 * single class id.
 */
package net.weltato.work.service;

import com.we.base.release.dto.ReleaseDto;
import com.we.base.release.dto.ReleaseTaskDto;
import java.util.List;
import java.util.Map;
import net.weltato.business.matching.dto.AnswerDto;
import net.weltato.business.matching.dto.ExerciseDto;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.param.AnswerAddForm;
import net.weltato.business.matching.param.base.AnswerParam;
import net.weltato.work.dto.AddAnswer;
import net.weltato.work.dto.AnswerDetailBizDto;
import net.weltato.work.dto.ClassScoreAnalysisDto;
import net.weltato.work.dto.ClassScoreDto;
import net.weltato.work.dto.QuestionAnalysisInfoDto;
import net.weltato.work.dto.QuestionScoreRateDto;
import net.weltato.work.dto.ScoreAnalysisInfoDto;
import net.weltato.work.dto.ScoreClassLineDto;
import net.weltato.work.dto.ScoreLineDto;
import net.weltato.work.form.ExamAnalyseReportForm;
import net.weltato.work.form.ExamAnalyseReportFormExt;
import net.weltato.work.form.QuestionDetailForm;
import net.weltato.work.form.matching.QuestionBizCommitForm;

/**
 * Implemented by {@link AnswerBizService}.
 */
public interface IAnswerBizService {

    /**
     * getAnswerDtos is overloaded four ways here and below: a Map of criteria, an AnswerParam, or
     * a List of AnswerDto to convert.
     */
    List<AnswerDetailBizDto> getAnswerDtos(Map<String, Object> answerMap);

    List<AnswerDetailBizDto> getAnswerDtos(AnswerParam answerParam);

    /**
     * Same Map input as getAnswerDtos but a separate operation.
     */
    List<AnswerDetailBizDto> getAnswerDtosSub(Map<String, Object> answerMap);

    List<AnswerDetailBizDto> getAnswerDtos(List<AnswerDto> list);

    /**
     * Takes the criteria Map plus a Map from Long to Long describing submitting users.
     */
    List<AnswerDto> getSubmitPersonAnswerList(Map<String, Object> answerMap,Map<Long,Long> submitUserIdMap);

    /**
     * Takes answer add forms and question commit forms as two lists plus the ReleaseTaskDto they
     * belong to; it returns nothing.
     */
    void addAnswer(List<AnswerAddForm> answerAddFormList,List<QuestionBizCommitForm> questionBizCommitFormList,ReleaseTaskDto releaseTaskDto);

    /**
     * Takes an exercise, its question relations and an AddAnswer for sending to a third party.
     */
    void subStudentAnswerForThirdParty(ExerciseDto exerciseDto, List<QuestionRelateDto> questionRelateList, AddAnswer addAnswer);

    /**
     * Works on one release and one student id.
     */
    void subStudentSubjectAnswerToThirdparty(ReleaseDto releaseDto, long studentId);

    /**
     * Collects AnswerDto entries for all of the given release ids.
     */
    List<AnswerDto> getAllReleaseAnswerDto(List<Long> releaseIdList);

    ScoreAnalysisInfoDto getBasicAnalysisInfo(ExamAnalyseReportForm form);

    ScoreLineDto getUserScoreLineInfo(ExamAnalyseReportForm form);

    /**
     * Returns an untyped String-keyed map rather than a DTO.
     */
    Map<String,Object> getClassAvgScoreInfo(ExamAnalyseReportForm form);

    List<ClassScoreDto> getClassScoreList(ExamAnalyseReportForm form);

    QuestionAnalysisInfoDto getQuestionAnalysis(ExamAnalyseReportForm form);

    List<QuestionDetailForm> getQuestionDetailList(ExamAnalyseReportForm form);

    /**
     * Takes a work id, an array of class ids and one class id, like
     * getClassQuestionScoringRateLineInfo.
     */
    ClassScoreAnalysisDto getClassScoreBasicInfo(long workId,long[] classIds,long classId);

    /**
     * Returns an untyped String-keyed map, as getClassAvgScoreInfo does.
     */
    Map<String,Object> getQuestionScoringRateLineInfo(ExamAnalyseReportForm form);

    /**
     * The only method that takes ExamAnalyseReportFormExt instead of ExamAnalyseReportForm.
     */
    ScoreClassLineDto getUserClassScoreLineInfo(ExamAnalyseReportFormExt form);

    List<QuestionScoreRateDto> getClassQuestionScoringRateLineInfo(long workId, long[] gradeClassIds, long classId);
}
