/*
 * Sender codes for a release's senderType; PERSON, the only constant, has key 1, which key() gives
 * as "1" and intKey() as 1.
 */
package com.we.base.release.enums;

import com.we.core.common.enums.IEnum;

/**
 * 发布者类型。
 */
public enum SenderTypeEnum implements IEnum {

    PERSON(1, "个人");

    private int key;
    private String value;

    SenderTypeEnum(int key, String value) {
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
