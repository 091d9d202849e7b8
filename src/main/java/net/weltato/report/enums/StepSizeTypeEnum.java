/*
 * Marks whether a score-band step size is set for a single subject (key 1) or for the total score
 * (key 2). key(), intKey() and tokey() all expose the same number.
 */
package net.weltato.report.enums;

import com.we.core.common.enums.IEnum;

/**
 * 分数段步长的类型：单科或总分
 */
public enum StepSizeTypeEnum implements IEnum {

    SINGLE(1, "单科"),
    TOTAL(2, "总分");

    private int key;
    private String value;

    StepSizeTypeEnum(int key, String value) {
        this.key = key;
        this.value = value;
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

    /**
     * Returns the same int as intKey(), so either call gives the same value.
     */
    public int tokey() {
        return key;
    }
}
