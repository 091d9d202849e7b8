/*
 * Seven grade lines keyed 1 to 7 in declaration order. key() renders the key as text, so
 * B_ABOVE.key() is "3", and intKey() returns it as an int.
 */
package net.weltato.report.enums;

import com.we.core.common.enums.IEnum;

/**
 * 中考等级线，key 与分数线的 sort 相同
 */
public enum ExamScoreLineGradeEnum implements IEnum {

    A_ABOVE(1, "A+"),
    A_A_ABOVE(2, "A"),
    B_ABOVE(3, "B+"),
    B_B_ABOVE(4, "B"),
    /**
     * Keys 5 to 7 name rates rather than letter grades.
     */
    HIGH_SCORE_RATE(5, "高分率"),
    PASS_SCORE_RATE(6, "及格率"),
    LOW_SCORE_RATE(7, "低分率");

    private int key;
    private String value;

    ExamScoreLineGradeEnum(int key, String value) {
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
}
