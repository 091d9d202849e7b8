package net.weltato.business.matching.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 按得分率等级的知识点分布
 */
@Data
public class KnowledgeHistoryDiscributionResult implements Serializable {
    /** 得分率等级 */
    private String scoringRateLevel;
    /** 占比 */
    private double numberRate;
    /** 知识点 */
    private List<KnowledgeSimpleDto> knowledgeList;
}
