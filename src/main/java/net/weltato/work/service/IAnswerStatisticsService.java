/*
 * Declares one lookup returning StudentAnswerEnclosureDto entries for a release, work and question
 * id triple.
 */
package net.weltato.work.service;

import java.util.List;
import net.weltato.work.dto.question.StudentAnswerEnclosureDto;

/**
 * Implemented by {@link AnswerStatisticsService}.
 */
public interface IAnswerStatisticsService {

    List<StudentAnswerEnclosureDto> queryQuestionHandwrtingAnswers(long releaseId, long workId, long questionId);
}
