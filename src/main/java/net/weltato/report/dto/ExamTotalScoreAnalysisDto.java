/*
 * One row of the score-analysis table: taker count; full, total, average, max and min scores;
 * their gap; the passing score; and pass, fail and A counts with text proportions.
 */
package net.weltato.report.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 总分（或单科）分析
 */
@Data
public class ExamTotalScoreAnalysisDto implements Serializable {

    private int sort;

    private String className;

    private String subject;

    private int examNumber;

    private double fullScore;

    private double totalScore;

    private double averageScore;

    private double maxScore;

    private double minScore;

    private double scoreGap;

    private double passingScore;

    /**
     * passNumber is boxed and can be null, while failNumber and ANumber default to 0.
     */
    private Integer passNumber;

    private String passNumberProportion;

    private int failNumber;

    private String failNumberProportion;

    private int ANumber;

    private String ANumberProportion;
}
