/*
 * Declares the building blocks of per-question answer statistics. It resolves a question and its
 * relation to an exercise, its option and right-option strings, a release's tasks keyed by id, and
 * the answers to one question. It then fills statistic lists for single choice, multiple choice
 * and subjective questions, counts or filters answers by correct type, and gives per-student task
 * counts by module type.
 */
package net.weltato.work.service;

import com.we.base.release.dto.ModuleTypeNumberDto;
import com.we.base.release.dto.ReleaseTaskDto;
import java.util.List;
import java.util.Map;
import net.weltato.business.matching.dto.ExerciseDto;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.work.dto.AnswerDetailBizDto;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.dto.StudentDetailDto;
import net.weltato.work.dto.matching.AnswerDetailDto;
import net.weltato.work.dto.matching.QuestionAnswerStatisticDto;
import net.weltato.work.form.matching.MatchingExercisesBizListForm;
import net.weltato.work.form.matching.SubjectiveQuestionBizListForm;

/**
 * Statistics shared by the work statistic services; implemented by {@link AbstractWorkStatisticBizService}.
 */
public interface IWorkStatisticBizService {

    QuestionCommonDetailDto getQuestionDetailDto(MatchingExercisesBizListForm form, QuestionRelateDto questionRelateDto);

    QuestionCommonDetailDto getQuestionDetailDto(long questionId, int questionType);

    String getOptions(QuestionCommonDetailDto question);

    String getRightOptions(QuestionCommonDetailDto question);

    String getCurrentUserAnswer(MatchingExercisesBizListForm form, List<AnswerDetailBizDto> submitAnswerDtoList);

    QuestionRelateDto getQuestionRelateDto(MatchingExercisesBizListForm form, ExerciseDto exerciseDto);

    QuestionRelateDto getQuestionRelateDto(ExerciseDto exerciseDto, long questionId);

    /**
     * Returns the same map type that the statistic, count and filter methods below take as
     * taskMap.
     */
    Map<Long, ReleaseTaskDto> getReleaseTaskMap(long releaseId);

    List<AnswerDetailBizDto> getAnswerList(long releaseId, long questionId);

    List<AnswerDetailBizDto> getAnswerListSub(long releaseId, long questionId);

    /**
     * The three statistic methods return nothing, so any result must reach the caller through the
     * answerStatisticList passed in.
     */
    void danxuanStatistic(Map<Long, ReleaseTaskDto> taskMap, List<AnswerDetailBizDto> answerDtoList, String options, String rightOption, List<AnswerDetailDto> answerStatisticList);

    void duoXuanStatistic(Map<Long, ReleaseTaskDto> taskMap, List<AnswerDetailBizDto> answerDtoList, String options, String rightOptions, List<AnswerDetailDto> answerStatisticList);

    void subjectiveStatistic(Map<Long, ReleaseTaskDto> taskMap, List<AnswerDetailBizDto> answerDtoList, List<AnswerDetailDto> answerStatisticList);

    /**
     * getStatisticCount and getFilterList take the same inputs and a correctType; one returns a
     * count, the other the matching answers.
     */
    int getStatisticCount(List<AnswerDetailBizDto> answerDtoList, Map<Long, ReleaseTaskDto> taskMap, int correctType);

    List<AnswerDetailBizDto> getFilterList(List<AnswerDetailBizDto> answerDtoList, Map<Long, ReleaseTaskDto> taskMap, int correctType);

    List<QuestionAnswerStatisticDto> listOverallAnswer(MatchingExercisesBizListForm form);

    List<StudentDetailDto> subjectiveQuestionStatisticDetail(SubjectiveQuestionBizListForm form);

    /**
     * Both task queries take a student and an array of module types, and return
     * ModuleTypeNumberDto rows.
     */
    List<ModuleTypeNumberDto> getStudentUnfinishedTask(long studentId, Integer[] moduleTypes);

    List<ModuleTypeNumberDto> getStudentDaiylFinishedTask(long studentId, Integer[] moduleTypes);
}
