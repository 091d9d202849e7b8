/*
 * Carries the same fields as ExamScoreDetailAddParam, with id naming the row to change.
 */
package net.weltato.report.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 修改逐题得分
 */
@Data
public class ExamScoreDetailUpdateParam implements Serializable {

    /**
     * A primitive long, so an unset id reads as 0.
     */
    private long id;

    private long examScoreId;

    private long questionId;

    private String topicPackId;

    private int sort;

    private double score;

    private double gainScore;

    private String answer;
}
