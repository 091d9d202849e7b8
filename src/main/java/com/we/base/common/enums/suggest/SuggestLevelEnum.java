/*
 * Maps each recommendation level number to its label through IEnum.
 */
package com.we.base.common.enums.suggest;

import com.we.core.common.enums.IEnum;

/**
 * 推荐题目层级：intKey 从 1 起，对应难度数组的位置。
 */
public enum SuggestLevelEnum implements IEnum {

    BASE(1, "基础"),
    ADVANCE(2, "进阶"),
    PROMOTE(3, "提升");

    private int key;
    private String value;

    SuggestLevelEnum(int key, String value) {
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
        // Each key is its ordinal plus one, so PROMOTE has intKey() 3 and ordinal 2.
        return key;
    }
}
