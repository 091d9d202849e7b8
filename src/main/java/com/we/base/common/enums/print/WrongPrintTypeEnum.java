/*
 * Lists the kinds of wrong-question printout, each with its number and label, through IEnum.
 */
package com.we.base.common.enums.print;

import com.we.core.common.enums.IEnum;

/**
 * 错题打印类型。
 */
public enum WrongPrintTypeEnum implements IEnum {

    /**
     * Keys are ordinals plus one. WRONG_REPORT has ordinal 2, intKey() 3 and key() "3".
     */
    WRONG_QUESTION(1, "错题打印"),
    WRONG_EXERCISE(2, "错题练习打印"),
    WRONG_REPORT(3, "错题报告打印");

    private int key;
    private String value;

    WrongPrintTypeEnum(int key, String value) {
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
