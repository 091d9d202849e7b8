package net.weltato.common.question.service;

import com.we.core.db.page.Page;

import java.util.List;

import net.weltato.common.question.dto.CqQuestionDto;
import net.weltato.common.question.dto.CqTypeDto;
import net.weltato.common.question.dto.LabelDto;
import net.weltato.common.question.dto.PageQueryDto;
import net.weltato.common.question.dto.QuestionDetailDto;
import net.weltato.common.question.dto.QuestionRelateSimpleDto;
import net.weltato.common.question.param.ExerciseContrastThirdForm;
import net.weltato.common.question.param.ExerciseQuesitonForm;
import net.weltato.common.question.param.SpecialTopicQueryForm;
import net.weltato.common.question.param.ThirdpartyExerciseDetailForm;
import net.weltato.common.question.param.ThirdpartySubmitParam;
import net.weltato.common.question.param.ThirdpartySummaryQueryForm;
import net.weltato.common.question.param.ThirdparyDiffForm;
import net.weltato.common.question.param.ThirdparyPageQueryForm;
import net.weltato.common.question.param.ThirdparyQuestionTypeForm;
import net.weltato.integration.dto.AccuracySummaryDto;
import net.weltato.integration.dto.SuggestExerciseResponse;
import net.weltato.integration.dto.ThirdpartyExerciseInfoDto;

/**
 * The question bank. contentFinalFlag true reads the HTML content of the question files into the
 * result; false gives their paths only. Implemented by {@link QuestionService}.
 */
public interface IQuestionService {

    QuestionDetailDto getQuestion(long questionId, boolean contentFinalFlag);

    /**
     * The question with its sub-questions in order.
     */
    QuestionDetailDto getQuestionWithChild(long questionId, boolean contentFinalFlag);

    /**
     * The question; a sub-question also gets its parent's stem as rootStem.
     */
    QuestionDetailDto getQuestionAndParentDetail(long questionId);

    /**
     * The questions (each with its sub-questions) in the order of the ids; missing ids are skipped.
     */
    List<QuestionDetailDto> getQuestionByIds(List<Long> questionIds, boolean contentFinalFlag);

    List<Long> getChildrenIdWithOrder(long questionId);

    CqQuestionDto queryQuestionBaseDto(long questionId);

    List<CqQuestionDto> queryQuestionBaseDto(List<Long> questionIds);

    Page<CqQuestionDto> listAll(Page<CqQuestionDto> page);

    /**
     * Wraps question content files that are plain HTML fragments into full documents; returns how
     * many files were rewritten.
     */
    int formatQuestionFileContent(long questionId);

    List<Long> getAvailableSubject(long termId);

    List<String> getAvailableEdition(String termCode, String subjectCode);

    List<String> getAvailableBook(String editionCode);

    List<String> queryAllContrastedEdtion(int thirdpartyType);

    List<String> queryAllContrastedBook(String editionCode, int thirdpartyType);

    boolean checkAllQuestionContrastRecord(List<Long> questionIds, int thirdpartyType);

    List<QuestionDetailDto> getQuestionForExercise(ExerciseQuesitonForm form);

    PageQueryDto pageQueryFromThirdpary(ThirdparyPageQueryForm form);

    PageQueryDto querySpecialTopicQuestionPage(SpecialTopicQueryForm form);

    List<CqTypeDto> queryQuestionTypeFromThirdpartyIntegration(ThirdparyQuestionTypeForm form);

    List<LabelDto> queryDiffFromThirdpartyIntegration(ThirdparyDiffForm form);

    String contrastExerciseForMoTK(ExerciseContrastThirdForm form);

    SuggestExerciseResponse getExamFromMoTK(ExerciseQuesitonForm form);

    SuggestExerciseResponse getMoTKExamById(ThirdpartyExerciseDetailForm form);

    ThirdpartyExerciseInfoDto getExamQuestionsFromThirdparty(ExerciseQuesitonForm form);

    boolean submitAnswers(List<QuestionRelateSimpleDto> exerciseQuestions, ThirdpartySubmitParam param);

    AccuracySummaryDto queryExerciseStudentSummary(ThirdpartySummaryQueryForm form);
}
