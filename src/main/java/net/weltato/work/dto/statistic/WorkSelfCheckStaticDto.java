/*
 * Holds self-checked questions over answered questions, with the rate, its display text and a
 * degree.
 */
package net.weltato.work.dto.statistic;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

import lombok.Data;

/**
 * 作业自判情况：自判题数/作答题数
 */
@Data
public class WorkSelfCheckStaticDto implements Serializable {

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
     * 按完成数和总数计算完成率（百分数，保留一位小数），返回显示用的文字，如 "37.5%"
     */
    public String setCompleteRate() {
        // Lombok also generates setCompleteRate(double); this no-argument overload works the value
        // out instead. 1 of 3 gives 33.333…, which rounds to 33.3, and a zero total gives 0.
        this.completeRate = total == 0 ? 0
                : BigDecimal.valueOf(completeNumber * 100.0 / total).setScale(1, RoundingMode.HALF_UP).doubleValue();
        // The returned text, such as "33.3%", is not written to completeRateStr.
        return completeRate + "%";
    }
}
