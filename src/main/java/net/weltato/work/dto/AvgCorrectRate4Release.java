/*
 * Holds one average correct rate with the question and correct counts behind it, over a list of
 * releases.
 */
package net.weltato.work.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 学生（或全体）在若干次作业中的平均正确率
 */
@Data
public class AvgCorrectRate4Release implements Serializable {

    /**
     * Boxed, so it can be left null when no single student is meant.
     */
    private Long studentId;

    private List<Long> releaseIdList;

    /**
     * 正确率（百分数）
     */
    private double correctRate;

    private int questionNumber;

    private long correctQuestionNumber;
}
