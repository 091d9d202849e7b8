/*
 * Gives a completion description for each degree from 0 to 5. There is no lookup method here, so
 * callers match a degree against intKey().
 */
package net.weltato.work.enums.statistic;

import com.we.core.common.enums.IEnum;

/**
 * 作业完成情况的描述，键为完成程度 0..5
 */
public enum WorkCompleteDescEnum implements IEnum {

    /**
     * Key 0 is for no completion, so the degrees 0 to 5 map one-to-one onto the six constants.
     */
    NONE(0, "暂未完成作业"),
    POOR(1, "作业完成较少，需要加油"),
    FAIR(2, "作业完成一般，还需努力"),
    GOOD(3, "作业完成良好"),
    BETTER(4, "作业完成优秀"),
    BEST(5, "作业完成非常出色");

    private int key;
    private String value;

    WorkCompleteDescEnum(int key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String key() {
        // The degree as text; intKey() returns the same number as an int.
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
