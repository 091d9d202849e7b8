/*
 * Two grouping choices keyed 0 and 1, with labels. key() returns the number as text and intKey()
 * returns it as an int; for example, DISTRICTS gives "0" and 0.
 */
package net.weltato.report.enums;

import com.we.core.common.enums.IEnum;

/**
 * 全体统计时的分组范围：按区县或按学校
 */
public enum ExamScopeEnum implements IEnum {

    DISTRICTS(0, "区县"),
    SCHOOL(1, "学校");

    private int key;
    private String value;

    ExamScopeEnum(int key, String value) {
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
