/*
 * Extends IWorkStatisticBizService, so any implementation must provide those methods as well as
 * the four here. It declares overall and per-student answer details, totals per question for a
 * release and work, and daily statistics for one student.
 */
package net.weltato.work.service;

import java.util.List;
import net.weltato.work.dto.StudentDailyWorkDto;
import net.weltato.work.dto.matching.QuestionAnswerDetailDto;
import net.weltato.work.dto.matching.QuestionTotalAnswerDto;
import net.weltato.work.dto.matching.StudentQuestionAnswerDetail;
import net.weltato.work.form.matching.MatchingExercisesBizListForm;

/**
 * Implemented by {@link MatchingStatisticBizService}.
 */
public interface IMatchingStatisticBizService extends IWorkStatisticBizService {

    /**
     * Takes the list form used by IMatchingExercisesBizService and returns one
     * QuestionAnswerDetailDto.
     */
    QuestionAnswerDetailDto detailOverallAnswer(MatchingExercisesBizListForm matchingExercisesBizListForm);

    /**
     * Keyed by release, work and user ids, all primitives.
     */
    List<StudentQuestionAnswerDetail> queryStudentAnswerDetail(long releaseId, long workId, long userId);

    List<QuestionTotalAnswerDto> queryQuestionTotalAnswers(long releaseId, long workId);

    /**
     * The student id is boxed, so it may be null.
     */
    StudentDailyWorkDto statisticsStudentDailyInfo(Long studentId);
}
