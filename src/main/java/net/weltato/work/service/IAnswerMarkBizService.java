/*
 * Declares one correction call that takes a CorrectQuestionBizParam and returns an int.
 */
package net.weltato.work.service;

import net.weltato.work.form.CorrectQuestionBizParam;

/**
 * Implemented by {@link AnswerMarkBizService}.
 */
public interface IAnswerMarkBizService {

    int correctQuestion(CorrectQuestionBizParam form);
}
