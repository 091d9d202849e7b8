/*
 * Dashboard query scope as an IEnum, pairing an int key with a display label.
 */
package net.weltato.appoverview.enums;

import com.we.core.common.enums.IEnum;

/**
 * 数据看板统计维度（1-年级/全部 3-班级）
 */
public enum QueryTypeEnum implements IEnum {

    /**
     * Keys are 1 and 3 only; no constant uses 2.
     */
    ALL(1, "全部"),
    CLASS(3, "班级");

    private int key;
    private String value;

    QueryTypeEnum(int key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String key() {
        // The int key as text, so ALL gives "1" and CLASS gives "3".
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
