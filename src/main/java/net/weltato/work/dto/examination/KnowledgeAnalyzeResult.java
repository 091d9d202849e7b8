/*
 * Analyses one knowledge point in an exam: average, highest and lowest scoring rates, the students
 * holding the extremes, related question numbers as one string, and difficulty as text plus an
 * average.
 */
package net.weltato.work.dto.examination;

import java.io.Serializable;

import lombok.Data;

/**
 * 知识点分析：平均得分率、最高最低得分率及学生、难度
 */
@Data
public class KnowledgeAnalyzeResult implements Serializable {

    private String code;

    private String name;

    /**
     * 关联的题号
     */
    private String relateQuestionNos;

    private double scroingRate;

    private double maxScoringRate;

    private String maxScoringRateStudent;

    private double minScoringRate;

    private String minScoringRateStudent;

    private String diff;

    private double avgDiff;
}
