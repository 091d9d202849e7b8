/*
 * One student's score on one question, tied to its parent score row by examScoreId.
 */
package net.weltato.report.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 新增逐题得分（导入时先定好 id）
 */
@Data
public class ExamScoreDetailAddParam implements Serializable {

    private long id;

    private long examScoreId;

    private long questionId;

    /**
     * topicPackId is text here but a long in ExamScoreAddParam.
     */
    private String topicPackId;

    private int sort;

    private double score;

    /**
     * score and gainScore are both doubles, so fractional marks are kept.
     */
    private double gainScore;

    private String answer;
}
