package net.weltato.business.matching.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 知识点及得分率
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class KnowledgeSimpleDto extends KnowledgeBaseDto {
    /** 得分率 */
    private double scoringScore;
    /** 得分率等级 */
    private String scoringRateLevel;
}
