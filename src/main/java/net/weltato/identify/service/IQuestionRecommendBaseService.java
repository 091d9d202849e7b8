package net.weltato.identify.service;

import com.we.core.db.interfaces.IDtoBaseService;

import net.weltato.identify.dto.QuestionRecommendDto;

/**
 * 题目的推荐练习题；batchAdd、listAll 来自 IDtoBaseService
 */
public interface IQuestionRecommendBaseService extends IDtoBaseService<QuestionRecommendDto> {

}
