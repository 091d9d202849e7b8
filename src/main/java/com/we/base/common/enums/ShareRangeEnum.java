/*
 * Maps each sharing range number to its label through IEnum.
 */
package com.we.base.common.enums;

import com.we.core.common.enums.IEnum;

/**
 * 分享范围。
 */
public enum ShareRangeEnum implements IEnum {

    /**
     * Keys grow with the width of the range, from school (1) to province (4), so a wider range has
     * a larger key.
     */
    SCHOOL(1, "本校"),
    AREA(2, "本区县"),
    CITY(3, "本市"),
    PROVINCE(4, "本省");

    private int key;
    private String value;

    ShareRangeEnum(int key, String value) {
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
