package net.weltato.integration.service;

import java.util.List;

import net.weltato.integration.dto.CqiKnowledgeRelateDto;
import net.weltato.integration.dto.CqiKnowledgeRelateExtDto;

/**
 * 题目与第三方知识点的关联
 */
public interface ICqiKnowledgeRelateBaseService {

    /**
     * 题目关联的知识点明细（编码、名称、学段学科），每个关联一条
     */
    List<CqiKnowledgeRelateExtDto> getKnowledgeInfo(List<Long> questionIds);

    /**
     * 题目在给定题库类型下的关联，带上关联的知识点
     */
    List<CqiKnowledgeRelateDto> listByQuestions(List<Long> questionIds, int thirdpartyType);
}
