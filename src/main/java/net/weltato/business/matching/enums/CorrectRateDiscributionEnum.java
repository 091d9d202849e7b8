/*
 * Splits a correct rate from 0 to 1 into five bands. Each band's bounds are exposed through
 * getMinVal and getMaxVal so callers can test a rate against them. The bands are half-open, so 0.2
 * falls in LEVEL_2, not LEVEL_1.
 */
package net.weltato.business.matching.enums;

import com.we.core.common.enums.IEnum;

/**
 * 学生正确率(0~1)的区间，每个区间为 [minVal, maxVal)，最高区间包含 1。
 */
public enum CorrectRateDiscributionEnum implements IEnum {

    LEVEL_1(1, "0%-20%", 0, 0.2),
    LEVEL_2(2, "20%-40%", 0.2, 0.4),
    LEVEL_3(3, "40%-60%", 0.4, 0.6),
    LEVEL_4(4, "60%-80%", 0.6, 0.8),
    /**
     * The upper bound sits just above 1 so that a rate of exactly 1.0 lands in LEVEL_5.
     */
    LEVEL_5(5, "80%-100%", 0.8, 1.000001);

    private int key;
    private String value;
    private double minVal;
    private double maxVal;

    CorrectRateDiscributionEnum(int key, String value, double minVal, double maxVal) {
        this.key = key;
        this.value = value;
        this.minVal = minVal;
        this.maxVal = maxVal;
    }

    public double getMinVal() {
        return minVal;
    }

    public double getMaxVal() {
        return maxVal;
    }

    @Override
    public String key() {
        return String.valueOf(key);
    }

    @Override
    public String value() {
        return value;
    }

    @Override
    public int intKey() {
        return key;
    }
}
