/*
 * Declares two queries that each turn the same SuggestQuestionForm into a list of suggested
 * questions: one plain and one intensive.
 */
package net.weltato.work.service.question;

import java.util.List;
import net.weltato.work.dto.SuggestQuestion;
import net.weltato.work.form.SuggestQuestionForm;

/**
 * Implemented by {@link QuestionSuggestService}.
 */
public interface IQuestionSuggestService {

    List<SuggestQuestion> querySuggestQuestion(SuggestQuestionForm form);

    List<SuggestQuestion> queryIntensiveQuestion(SuggestQuestionForm form);
}
