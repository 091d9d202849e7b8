/*
 * Gives the relation direction values used in relation queries, with each number read through
 * IEnum.
 */
package com.we.base.common.enums;

import com.we.core.common.enums.IEnum;

/**
 * 关系方向：正向（主体到客体）或反向。
 */
public enum RelationModeEnum implements IEnum {

    /**
     * POSITIVE is the only constant, so no other stored mode number has a match here.
     */
    POSITIVE(1, "正向");

    private int key;
    private String value;

    RelationModeEnum(int key, String value) {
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
