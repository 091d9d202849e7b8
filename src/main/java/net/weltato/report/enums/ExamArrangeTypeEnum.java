/*
 * Three score-line modes with int keys 0 to 2 and labels. key() returns the key as text, while
 * intKey() and tokey() both return it as an int.
 */
package net.weltato.report.enums;

import com.we.core.common.enums.IEnum;

/**
 * 考试分数线的取法：本次考试自身的分数线、按分数、按百分比
 */
public enum ExamArrangeTypeEnum implements IEnum {

    ALL(0, "本次考试"),
    /**
     * These keys match the type values in ExamScoreLineDto: 1 means by score and 2 means by
     * percentage.
     */
    SCORE(1, "按分数"),
    PERCENTAGE(2, "按百分比");

    private int key;
    private String value;

    ExamArrangeTypeEnum(int key, String value) {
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

    public int tokey() {
        return key;
    }
}
