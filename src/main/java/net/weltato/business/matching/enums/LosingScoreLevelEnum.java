/*
 * Grades a losing-score percentage into three levels, each with a lower and an upper bound.
 */
package net.weltato.business.matching.enums;

import com.we.core.common.enums.IEnum;

/**
 * 失分率(百分数 0~100)的等级，每个等级为 [minVal, maxVal)。
 */
public enum LosingScoreLevelEnum implements IEnum {

    LOW(1, "失分较少", -Double.MAX_VALUE, 30),
    MIDDLE(2, "失分较多", 30, 60),
    HIGH(3, "失分严重", 60, Double.MAX_VALUE);

    private int key;
    private String value;
    private double minVal;
    private double maxVal;

    LosingScoreLevelEnum(int key, String value, double minVal, double maxVal) {
        this.key = key;
        this.value = value;
        this.minVal = minVal;
        this.maxVal = maxVal;
    }

    /**
     * 失分率所在的等级
     */
    public static LosingScoreLevelEnum getByScore(double losingScore) {
        // Scans the levels in declaration order and returns the first half-open range that holds
        // the value. For example, 29.9 gives LOW, 30 gives MIDDLE and 60 gives HIGH.
        for (LosingScoreLevelEnum e : values()) {
            if (losingScore >= e.minVal && losingScore < e.maxVal) {
                return e;
            }
        }
        // Reached only when no range matches, as with NaN, either infinity or Double.MAX_VALUE
        // itself. All of these map to HIGH.
        return HIGH;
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
