package com.we.base.common.enums.question;

import com.we.core.common.enums.IEnum;

/**
 * 试题标签类型。
 */
public enum LabelTypeEnum implements IEnum {

    DIFF("diff", "难度");

    private String key;
    private String value;

    LabelTypeEnum(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String key() {
        return key;
    }

    @Override
    public String value() {
        return value;
    }

    /**
     * The key as a number when it is one, otherwise the position of the constant.
     */
    @Override
    public int intKey() {
        try {
            return Integer.parseInt(key);
        } catch (NumberFormatException e) {
            return ordinal();
        }
    }
}
