package net.weltato.common.question.service;

import net.weltato.common.question.dto.PageQueryDto;
import net.weltato.common.question.param.ThirdpartyKnowledgeQuestionListForm;

/**
 * Questions of third-party knowledge points. Implemented by {@link ThirdpartyQuestionListService}.
 */
public interface IThirdpartyQuestionListService {

    /**
     * One page of the bank's questions related to any of the knowledge points (ids comma
     * separated) of the form's bank.
     */
    PageQueryDto listThirdpartyQuestion(ThirdpartyKnowledgeQuestionListForm form);
}
