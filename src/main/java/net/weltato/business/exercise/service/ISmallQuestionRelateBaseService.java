/*
 * Reads which questions belong to an exercise, either as plain ids or as full relation entities.
 */
package net.weltato.business.exercise.service;

import java.util.List;

import net.weltato.business.exercise.entity.QuestionRelateEntity;

public interface ISmallQuestionRelateBaseService {

    List<Long> getQuestionList(long exerciseId);
    List<QuestionRelateEntity> getQuestionRelateList(long exerciseId);
}

