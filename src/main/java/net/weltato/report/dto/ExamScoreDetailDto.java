/*
 * One question's row in a student's score: the question, its full and gained score, the answer
 * given, and the question's average.
 */
package net.weltato.report.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 学生成绩的逐题得分
 */
@Data
public class ExamScoreDetailDto implements Serializable {

    private long id;

    private long examScoreId;

    private long questionId;

    /**
     * topicPackId is text here, unlike the long topicPackId in ExamScoreDto.
     */
    private String topicPackId;

    private int sort;

    private double score;

    private double gainScore;

    private String answer;

    /**
     * 该题的平均得分
     */
    private double averageScore;
}
