/*
 * Declares question matching against third-party knowledge: a keyword search, related questions
 * for one question id, and knowledge handling for a question type.
 */
package net.weltato.work.service;

import java.util.List;

import net.weltato.common.question.dto.PageQueryDto;
import net.weltato.common.question.param.ThirdpartyKnowledgeQuestionListForm;
import net.weltato.work.dto.QuestionCommonDetailDto;

public interface IMatchingQuestionsService {

    /**
     * Returns a PageQueryDto, while the other two methods return a List and a String.
     */
    PageQueryDto qryQuestionByKnowledgeKeyWords(ThirdpartyKnowledgeQuestionListForm form);

    /**
     * 根据题目id查询关联题目
     * @param questionId 题目id
     * @return 题目详情
     */
    List<QuestionCommonDetailDto> qryRelateQuestions(long questionId);

    /**
     * 处理第三方知识点
     * @param questionType 题目类型
     * @return
     */
    String dealKnowledgeRelate(int questionType);
    
}
