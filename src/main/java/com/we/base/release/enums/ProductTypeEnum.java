/*
 * Product codes stored in productType on releases and tasks. WISDOMEDUCATION is the only constant;
 * its key is 1, which key() gives as "1" and intKey() as 1.
 */
package com.we.base.release.enums;

import com.we.core.common.enums.IEnum;

/**
 * 发布所属产品。
 */
public enum ProductTypeEnum implements IEnum {

    WISDOMEDUCATION(1, "智慧教育");

    private int key;
    private String value;

    ProductTypeEnum(int key, String value) {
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
