/*
 * A user's overall exercise history: number of exercises, questions done, accuracy, time used and
 * rank within the class.
 */
package net.weltato.business.exercise.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 个人历史练习统计
 */
@Data
public class HistoryStatisDto implements Serializable {
    private long userId;
    /** 练习次数 */
    private int exerciseNumber;
    /** 做题数 */
    private int currentQuestionNumber;
    /** 正确率 */
    private float accuracy;
    /** 用时 */
    private float usedTime;
    /** 班级排名 */
    private int ranking;
}
