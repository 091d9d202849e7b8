/*
 * Receiver codes for a release's receiverType. CLASS has key 2, not 1, so a receiverType of 2
 * means receiverId holds a class id.
 */
package com.we.base.release.enums;

import com.we.core.common.enums.IEnum;

/**
 * 发布接收者类型。
 */
public enum ReceiverTypeEnum implements IEnum {

    CLASS(2, "班级");

    private int key;
    private String value;

    ReceiverTypeEnum(int key, String value) {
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
