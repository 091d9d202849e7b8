/*
 * One link between a question and a knowledge point. thirdknowledgeDto is not a stored column;
 * CqiKnowledgeRelateBaseService.fillKnowledge sets it, and leaves it null when no knowledge row
 * matches.
 */
package net.weltato.integration.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 题目与第三方知识点的关联
 */
@Data
public class CqiKnowledgeRelateDto implements Serializable {
    private long id;
    /** 题目id */
    private long questionId;
    /** 第三方知识点id（cqi_thirdparty_knowledge 的 id） */
    private String thirdpartyId;
    /** 题库类型 */
    private int thirdpartyType;
    /** 关联的知识点 */
    private ThirdpartyKnowledgeDto thirdknowledgeDto;
}
