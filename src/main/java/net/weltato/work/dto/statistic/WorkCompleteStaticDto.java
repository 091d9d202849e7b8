/*
 * Holds homework completion as completed over total, with the rate, its display text, a degree and
 * a description.
 */
package net.weltato.work.dto.statistic;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

import lombok.Data;

/**
 * 作业完成情况：完成数/任务数
 */
@Data
public class WorkCompleteStaticDto implements Serializable {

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
     * 完成情况描述
     */
    private String desc;

    /**
     * 按完成数和总数计算完成率（百分数，保留一位小数），返回显示用的文字，如 "37.5%"
     */
    public String setCompleteRate() {
        // A total of 0 gives a rate of 0 rather than dividing by zero. Otherwise 3 of 8 gives
        // 300.0/8 = 37.5, and 2 of 3 gives 66.666…, which HALF_UP at one decimal turns into 66.7.
        this.completeRate = total == 0 ? 0
                : BigDecimal.valueOf(completeNumber * 100.0 / total).setScale(1, RoundingMode.HALF_UP).doubleValue();
        // The text is only returned, not stored in completeRateStr, so the caller has to set that
        // field. A zero total yields "0.0%".
        return completeRate + "%";
    }
}
