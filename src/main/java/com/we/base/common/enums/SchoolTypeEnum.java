/*
 * Maps each school type number to its label through IEnum.
 */
package com.we.base.common.enums;

import com.we.core.common.enums.IEnum;

/**
 * 学校类型。
 */
public enum SchoolTypeEnum implements IEnum {

    /**
     * Keys run from 1 to 8 with no gaps, each one more than its ordinal, so TWELVE_YEAR_SCHOOL is
     * 8 and has ordinal 7.
     */
    PRIMARY_SCHOOL(1, "小学"),
    PRIMARY_SCHOOL_TEACHING(2, "小学教学点"),
    JUNIOR_MIDDLE_SCHOOL(3, "初级中学"),
    VOCATIONAL_JUNIOR_SCHOOL(4, "职业初中"),
    SENIOR_HIGH_SCHOOL(5, "高级中学"),
    NINE_YEAR_SCHOOL(6, "九年一贯制学校"),
    COMPLETE_MIDDLE_SCHOOL(7, "完全中学"),
    TWELVE_YEAR_SCHOOL(8, "十二年一贯制学校");

    private int key;
    private String value;

    SchoolTypeEnum(int key, String value) {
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
