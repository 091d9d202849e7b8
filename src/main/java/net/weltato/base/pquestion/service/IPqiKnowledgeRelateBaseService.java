/*
 * Declares the lookup of third-party knowledge-point links for one personal question, on top of
 * the generic DTO service.
 */
package net.weltato.base.pquestion.service;

import com.we.core.db.interfaces.IDtoBaseService;

import java.util.List;

import net.weltato.base.pquestion.dto.PqiKnowledgeRelateDto;

/**
 * 个人试题与第三方知识点的关联
 */
public interface IPqiKnowledgeRelateBaseService extends IDtoBaseService<PqiKnowledgeRelateDto> {

    List<PqiKnowledgeRelateDto> listByQuestionId(Long questionId);
}
