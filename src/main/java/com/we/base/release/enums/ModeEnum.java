/*
 * Release query modes. OBJECTTYPE is the only constant and has key 1, so key() returns "1",
 * intKey() returns 1 and value() returns its label.
 */
package com.we.base.release.enums;

import com.we.core.common.enums.IEnum;

/**
 * 发布查询方式。
 */
public enum ModeEnum implements IEnum {

    OBJECTTYPE(1, "按作业类型");

    private int key;
    private String value;

    ModeEnum(int key, String value) {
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
