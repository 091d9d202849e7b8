/*
 * Codes for a release task's state and stateType, numbered 1 to 5 in declaration order, so each
 * key equals its ordinal plus one; for UNCONFIRMED, intKey() is 4 and key() is "4".
 */
package com.we.base.release.enums;

import com.we.core.common.enums.IEnum;

/**
 * 发布任务的状态（state / stateType）。
 */
public enum AssignmentSheetStateEnum implements IEnum {

    CREATE(1, "已创建"),
    UNREAD(2, "未读"),
    READING(3, "已读"),
    UNCONFIRMED(4, "待确认"),
    CONFIRMED(5, "已确认");

    private int key;
    private String value;

    AssignmentSheetStateEnum(int key, String value) {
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
