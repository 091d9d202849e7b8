/*
 * Declares no operations beyond the generic DTO service for question basket records.
 */
package net.weltato.business.matching.service;

import com.we.core.db.interfaces.IDtoBaseService;

import net.weltato.business.matching.dto.QuestionBasketDto;

public interface IQuestionBasketBaseService extends IDtoBaseService<QuestionBasketDto> {
}

