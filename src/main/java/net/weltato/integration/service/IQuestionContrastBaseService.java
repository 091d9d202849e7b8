package net.weltato.integration.service;

import java.util.List;

import net.weltato.integration.entity.QuestionContrastEntity;

/**
 * 本平台题目与第三方题目的对照
 */
public interface IQuestionContrastBaseService {

    /**
     * 题目在给定题库类型下的对照，没有时为 null
     */
    QuestionContrastEntity getContrastEntity(long questionId, int thirdpartyType);

    /**
     * 第三方题目id在给定题库类型下的全部对照
     */
    List<QuestionContrastEntity> queryThirdAllQuestionContrastRecord(List<String> thirdpartyIds, int thirdpartyType);
}
