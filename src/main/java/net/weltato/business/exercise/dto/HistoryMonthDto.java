/*
 * Totals for one year and month: exercise count, questions done, accuracy and time used, plus the
 * summary of each exercise done in that month.
 */
package net.weltato.business.exercise.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 按月的练习统计
 */
@Data
public class HistoryMonthDto implements Serializable {
    private int year;
    private int month;
    /** 练习次数 */
    private int exerciseNumber;
    /** 题数 */
    private int questionNumber;
    /** 正确率 */
    private float accuracy;
    /** 用时 */
    private float usedTime;
    /** 当月练习 */
    private List<ExerciseStatisDto> list;
}
