/*
 * Links between questions and knowledge points. It adds a batch from a list of add params and
 * returns the created DTOs. It can also query by any mix of conditions set in
 * PersonKnowledgeRelateParam, or list the links of one question.
 */
package net.weltato.base.pquestion.service;

import com.we.core.db.interfaces.IDtoBaseService;

import java.util.List;

import net.weltato.base.pquestion.dto.PersonKnowledgeRelateDto;
import net.weltato.base.pquestion.param.PersonKnowledgeRelateAddParam;
import net.weltato.base.pquestion.param.PersonKnowledgeRelateParam;

/**
 * 试题与知识点的关联
 */
public interface IPersonKnowledgeRelateBaseService extends IDtoBaseService<PersonKnowledgeRelateDto> {

    List<PersonKnowledgeRelateDto> addBatch(List<PersonKnowledgeRelateAddParam> list);

    /**
     * 按设置了的条件查询全部关联
     */
    List<PersonKnowledgeRelateDto> listAllByArbitrarilyParameters(PersonKnowledgeRelateParam param);

    List<PersonKnowledgeRelateDto> listByQuestionId(long questionId);
}
