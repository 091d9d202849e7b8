/*
 * Filled by AnswerStatisticBizService.getWorkStatistic: counts come from the release's tasks,
 * scores from the answers of submitted students. The rates are percentages with two decimals, and
 * all score fields except fullScore stay 0 when no submitted answers exist.
 */
package com.we.biz.answers.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 一次发布的作业统计
 */
@Data
public class WorkStatisticDto implements Serializable {
    private long releaseId;
    private long workId;
    /** 学生数 */
    private int studentNumber;
    /** 已提交数 */
    private int submitNumber;
    /** 已批改数 */
    private int markedNumber;
    /** 未提交数 */
    private int noSubmitNumber;
    /** 满分 */
    private double fullScore;
    /** 平均分 */
    private double averageScore;
    /** 最高分 */
    private double highestScore;
    /** 最低分 */
    private double lowestScore;
    /** 正确率（百分比） */
    private double correctRate;
    /** 得分率（百分比） */
    private double scoringRate;
}
