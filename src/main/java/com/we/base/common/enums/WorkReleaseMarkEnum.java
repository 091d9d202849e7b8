/*
 * Maps the two release states of a work to their stored numbers and labels through IEnum.
 */
package com.we.base.common.enums;

import com.we.core.common.enums.IEnum;

/**
 * 作业发布标记：0 未发布，1 已发布。
 */
public enum WorkReleaseMarkEnum implements IEnum {

    /**
     * For both constants the key equals the ordinal, 0 and 1.
     */
    UNRELEASE(0, "未发布"),
    RELEASE(1, "已发布");

    private int key;
    private String value;

    WorkReleaseMarkEnum(int key, String value) {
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
