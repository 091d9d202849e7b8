/*
 * Records marking progress for one question number; percentage is stored as a whole number, so any
 * fraction is lost before it is set.
 */
package net.weltato.work.dto.examination;

import java.io.Serializable;

import lombok.Data;

/**
 * 一道题的阅卷情况
 */
@Data
public class ReadoverStatisticsDto implements Serializable {

    /**
     * 题号
     */
    private int questionNumber;

    /**
     * 作答数、已批阅数、批阅比例
     */
    private int count;

    private int reviewCount;

    private int percentage;

    /**
     * 已批阅作答的平均得分
     */
    private double avgGainScore;
}
