/*
 * Declares the quick-exercise operations: choosing a term, subject, edition, book and chapter,
 * keeping a user's recent navigation, generating an exercise from a navigation code or a
 * third-party question form, loading it, submitting answers, and reading history, statistics and
 * evaluation results. The catalogue calls narrow step by step through their parameters:
 * getTermSubject takes a term id, getEdition a term and subject id, getBook an edition id, and
 * getBookContent a book id together with a user id.
 */
package net.weltato.business.exercise.service;

import com.we.core.db.page.Page;

import java.util.List;

import net.weltato.business.exercise.dto.AnswerDto;
import net.weltato.business.exercise.dto.BookDto;
import net.weltato.business.exercise.dto.EditionDto;
import net.weltato.business.exercise.dto.ExerciseAnswerDto;
import net.weltato.business.exercise.dto.ExerciseDetailDto;
import net.weltato.business.exercise.dto.HistoryMonthDto;
import net.weltato.business.exercise.dto.HistoryStatisDto;
import net.weltato.business.exercise.dto.NavigationDto;
import net.weltato.business.exercise.dto.NodeDto;
import net.weltato.business.exercise.dto.SubjectDto;
import net.weltato.business.exercise.dto.TermDto;
import net.weltato.business.exercise.dto.UserNavigationDiffDto;
import net.weltato.business.exercise.param.ExerciseAddForm;
import net.weltato.business.exercise.param.ExerciseQueryForm;
import net.weltato.business.exercise.param.HistoryAddForm;
import net.weltato.business.exercise.param.NavigationDiffParam;
import net.weltato.business.exercise.param.NavigationQueryForm;
import net.weltato.common.paper.dto.PaperDto;
import net.weltato.common.question.dto.QuestionDetailDto;
import net.weltato.common.question.param.ExerciseQuesitonForm;
import net.weltato.common.question.param.ThirdpartySummaryQueryForm;
import net.weltato.integration.param.IntegationBaseParam;

public interface IExerciseService {

    List<TermDto> getTerms();
    List<SubjectDto> getTermSubject(long termId);
    List<EditionDto> getEdition(long termId, long subjectId, int thirdpartyType);
    /**
     * Here thirdpartyType is a boxed Integer, while getEdition takes a primitive int, so only this
     * method accepts null.
     */
    List<BookDto> getBook(long editionId, Integer thirdpartyType);
    List<NavigationDto> getBookContent(long userId, long bookId);
    float getDiffValForNextExercise(long userId, String navigationCode);
    /**
     * Declared as Object, so the concrete result type is left to the implementation.
     */
    Object getUserNavigationHistory(ExerciseQueryForm param);
    void setUserNavigationHistory(HistoryAddForm param);
    ExerciseDetailDto createNextExericse(ExerciseAddForm form);
    ExerciseDetailDto createNextExericseWithThirdparty(ExerciseQuesitonForm form);
    ExerciseDetailDto getExerciseById(IntegationBaseParam param, long exerciseId, boolean contentFinalFlag);
    /**
     * Overload that adds a smallFlag switch to the three-argument form.
     */
    ExerciseDetailDto getExerciseById(IntegationBaseParam param, long exerciseId, boolean contentFinalFlag, boolean smallFlag);
    boolean subAnswer(IntegationBaseParam param, List<AnswerDto> answers);
    /**
     * subAnswer takes a bare answer list, while this method takes the exercise-level wrapper that
     * also holds the class id and total time.
     */
    boolean subAnswerForExercise(IntegationBaseParam param, ExerciseAnswerDto p);
    List<AnswerDto> getUserAnswers(long exerciseId, long userId);
    /**
     * Declared to return ExerciseAnswerDto, so ExerciseAnswerWarpDto, a subclass that adds
     * questions and statistics, can also be returned.
     */
    ExerciseAnswerDto getUserAnswersInfo(long exerciseId, long userId);
    HistoryStatisDto getHistoryStatis(ExerciseQueryForm form);
    /**
     * Takes a raw Page and returns one typed to HistoryMonthDto.
     */
    Page<HistoryMonthDto> getHistoryMonthStatisPage(ExerciseQueryForm form, Page page);
    List<NodeDto> queryNavigationByCodes(NavigationQueryForm form);
    UserNavigationDiffDto queryNavigationDiff(NavigationDiffParam param);
    Object getEvaluateResult(ThirdpartySummaryQueryForm form);
    List<QuestionDetailDto> updateQuestionUseNumber(List<QuestionDetailDto> list);
    PaperDto createPaperFromMtk(ExerciseQuesitonForm param, String termSubject);
    Object getUserAnswersInfoWithQuestion(IntegationBaseParam param, long exerciseId, long userId);
}

