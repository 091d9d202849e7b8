/*
 * Lost-score figures for one knowledge point, with its question ids and nested KnowledgeDto
 * children that form a tree.
 */
package net.weltato.report.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 知识点失分统计
 */
@Data
public class KnowledgeDto implements Serializable {

    private String knowledgeCode;

    private String knowledgeName;

    private int thirdpartyType;

    private int termId;

    private int subjectId;

    private double totalScore;

    /**
     * The lost score and its rate are kept as text; loseScoreRateD holds the same rate as a
     * nullable number.
     */
    private String loseScore;

    private String loseScoreRate;

    private Double loseScoreRateD;

    private List<Long> questionIdS;

    private List<KnowledgeDto> endKnowledgeDtoS;
}
