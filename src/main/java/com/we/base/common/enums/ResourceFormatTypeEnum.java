/*
 * Maps each resource format number to its label through IEnum.
 */
package com.we.base.common.enums;

import com.we.core.common.enums.IEnum;

/**
 * 资源格式：普通、视频、音频。
 */
public enum ResourceFormatTypeEnum implements IEnum {

    /**
     * Keys equal ordinals (0, 1, 2). VIDEO and RADIO use the same numbers, 1 and 2, as the inner
     * types in ResourceInnerTypeConstant.
     */
    DEFAULT(0, "普通"),
    VIDEO(1, "视频"),
    RADIO(2, "音频");

    private int key;
    private String value;

    ResourceFormatTypeEnum(int key, String value) {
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
