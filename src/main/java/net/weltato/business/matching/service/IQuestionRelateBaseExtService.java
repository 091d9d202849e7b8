/*
 * Declares a single lookup that returns question-relation records for a whole list of work ids in
 * one call.
 */
package net.weltato.business.matching.service;

import java.util.List;

import net.weltato.business.matching.dto.QuestionRelateDto;

public interface IQuestionRelateBaseExtService{


    List<QuestionRelateDto> getAllQuestionRelateDtosByWorkIdList(List<Long> workIdList);
}
