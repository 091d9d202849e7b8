package net.weltato.business.matching.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 按知识点/能力/方法/难度的作答统计
 */
@Data
public class KnowledgeAnswerDto implements Serializable {
    /** 知识点编码 */
    private String knowledgeCode;
    /** 知识点名称 */
    private String knowledgeName;
    /** 能力 */
    private String abilityName;
    /** 方法 */
    private String methodName;
    /** 难度 */
    private String diffName;
    /** 错题数 */
    private int errorNumber;
    /** 作答数 */
    private int totalNumber;
    /** 平均得分 */
    private double averageScore;
}
