/*
 * Maps each answer correction result between its stored number and its display label through
 * IEnum.
 */
package com.we.base.common.enums;

import com.we.core.common.enums.IEnum;

/**
 * 作答批改结果：0 未批改，1 正确，2 错误，3 半对半错。
 */
public enum AnswerCorrectEnum implements IEnum {

    /**
     * 0 is also the default of an int field, so an int that was never set reads as DEFAULT.
     */
    DEFAULT(0, "未批改"),
    RIFGHT(1, "正确"),
    WRONG(2, "错误"),
    HALF_RIGHT(3, "半对半错");

    private int key;
    private String value;

    AnswerCorrectEnum(int key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * key() is intKey() written as decimal text, so WRONG gives "2".
     */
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
