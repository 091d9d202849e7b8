/*
 * Publication state of a work. Because the key is compared with a releaseMark value, RELEASED's
 * intKey() of 1 is the value that marks a work as published.
 */
package com.we.base.release.enums;

import com.we.core.common.enums.IEnum;

/**
 * 作业的发布状态：key 与 releaseMark 比较。
 */
public enum ReleaseTypeEnum implements IEnum {

    RELEASED(1, "已发布");

    private int key;
    private String value;

    ReleaseTypeEnum(int key, String value) {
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
