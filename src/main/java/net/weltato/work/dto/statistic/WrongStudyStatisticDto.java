/*
 * Holds mastered wrong questions over all wrong questions, with the rate, display text and degree,
 * plus counts of micro-lecture views and of remedial and suggested practice questions.
 */
package net.weltato.work.dto.statistic;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

import lombok.Data;

/**
 * 错题巩固情况：已掌握错题数/错题数
 */
@Data
public class WrongStudyStatisticDto implements Serializable {

    private int total;

    private int completeNumber;

    /**
     * 完成率，0..100
     */
    private double completeRate;

    private String completeRateStr;

    /**
     * 程度 0..5
     */
    private int degree;

    /**
     * 观看微课次数
     */
    private long microLectureStudyNumber;

    /**
     * 错题补练题数
     */
    private long errorPracticeQuestionNumber;

    /**
     * 知识建议练习题数
     */
    private long suggestPracticeQuestionNumber;

    /**
     * 按完成数和总数计算完成率（百分数，保留一位小数），返回显示用的文字，如 "37.5%"
     */
    public String setCompleteRate() {
        // Same rule as the other statistic types: 0 when total is 0, otherwise percent rounded
        // HALF_UP to one decimal. For example, 5 of 6 gives 83.333…, which becomes 83.3.
        this.completeRate = total == 0 ? 0
                : BigDecimal.valueOf(completeNumber * 100.0 / total).setScale(1, RoundingMode.HALF_UP).doubleValue();
        // Returns the text, such as "83.3%", without setting completeRateStr.
        return completeRate + "%";
    }
}
