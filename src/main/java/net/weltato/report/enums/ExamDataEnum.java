/*
 * Two statistic scopes keyed 0 and 1. key() returns the number as a string, so SCHOOL.key() is
 * "1", while intKey() returns 1.
 */
package net.weltato.report.enums;

import com.we.core.common.enums.IEnum;

/**
 * 统计口径：全体（区域）或单个学校
 */
public enum ExamDataEnum implements IEnum {

    ALL(0, "全部"),
    SCHOOL(1, "学校");

    private int key;
    private String value;

    ExamDataEnum(int key, String value) {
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
