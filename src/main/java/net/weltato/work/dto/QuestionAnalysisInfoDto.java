/*
 * Carries statistics for one question: full, highest, lowest, average, median and most common
 * score, plus difficulty and standard deviation. Every value is held as a preformatted string
 * rather than a number.
 */
package net.weltato.work.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class QuestionAnalysisInfoDto implements Serializable {
    /**
     * 满分/总分
     */
    private String fullScore;
    /**
     * 最高分
     */
    private String maxScore;
    /**
     * 最低分
     */
    private String minScore;
    /**
     * 平均分
     */
    private String avgScore;
    /**
     * 中位分数
     */
    private String medianScore;
    /**
     * 众数(人数最多的分数)
     */
    private String manyScore;
    /**
     * 难度
     */
    private String difficulty;
    /**
     * 标准差
     */
    private String standardDeviation;
}
