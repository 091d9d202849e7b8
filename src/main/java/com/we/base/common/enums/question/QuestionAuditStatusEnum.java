/*
 * Gives the question audit status values, each with its stored number and label, through IEnum.
 */
package com.we.base.common.enums.question;

import com.we.core.common.enums.IEnum;

/**
 * 试题审核状态。
 */
public enum QuestionAuditStatusEnum implements IEnum {

    /**
     * This is the only constant, so 1 (or "1" from key()) is the only audit status number that
     * maps to a constant.
     */
    PASS(1, "审核通过");

    private int key;
    private String value;

    QuestionAuditStatusEnum(int key, String value) {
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
