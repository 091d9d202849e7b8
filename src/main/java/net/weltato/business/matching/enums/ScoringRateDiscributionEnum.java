/*
 * Grades a scoring rate into four levels, each a half-open range of doubles.
 */
package net.weltato.business.matching.enums;

import com.we.core.common.enums.IEnum;

/**
 * 得分率(0~1)的等级，每个等级为 [minVal, maxVal)。
 */
public enum ScoringRateDiscributionEnum implements IEnum {

    EXCELLENT("EXCELLENT", "优秀", 0.85, Double.MAX_VALUE),
    GOOD("GOOD", "良好", 0.7, 0.85),
    PASS("PASS", "及格", 0.6, 0.7),
    FAIL("FAIL", "待提高", -Double.MAX_VALUE, 0.6);

    private String key;
    private String value;
    private double minVal;
    private double maxVal;

    ScoringRateDiscributionEnum(String key, String value, double minVal, double maxVal) {
        this.key = key;
        this.value = value;
        this.minVal = minVal;
        this.maxVal = maxVal;
    }

    /**
     * 得分率所在的等级
     */
    public static ScoringRateDiscributionEnum getByScore(double scoringRate) {
        // Checks the levels in declaration order and returns the first match. For example, 0.85
        // gives EXCELLENT, 0.7 gives GOOD, 0.6 gives PASS and 0.59 gives FAIL.
        for (ScoringRateDiscributionEnum e : values()) {
            if (scoringRate >= e.minVal && scoringRate < e.maxVal) {
                return e;
            }
        }
        // Covers values that no level holds, such as NaN or Double.MAX_VALUE, and maps them to
        // FAIL.
        return FAIL;
    }

    @Override
    public String key() {
        return key;
    }

    @Override
    public String value() {
        return value;
    }

    @Override
    public int intKey() {
        // Yields 1 for EXCELLENT through 4 for FAIL, so reordering the constants changes these
        // codes.
        return ordinal() + 1;
    }
}
