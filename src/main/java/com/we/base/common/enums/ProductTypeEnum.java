/*
 * Fixed catalogue of product types, each pairing an int code with a Chinese label and exposing
 * both through IEnum as a string key, an int key and the label.
 */
package com.we.base.common.enums;

import com.we.core.common.enums.IEnum;

public enum ProductTypeEnum implements IEnum {

    /**
     * Codes run from 1 to 17 without gaps in declaration order and are separate from ordinal(),
     * which starts at 0.
     */
    ATTENTION(1, "关注"),
    PRAISE(2, "点赞"),
    STORE(3, "收藏"),
    FLOWER(4, "送鲜花"),
    STAR(5, "评星"),
    USER_ROLE(6, "用户角色"),
    USER_ORGANIZATION(7, "用户机构"),
    USER_GROUP(8, "用户用户组"),
    USER_CLASS(9, "用户班级"),
    GROUP_CLASS(10, "用户组班级"),
    GROUP_ROLE(11, "用户组角色"),
    CLASS_ORGANIZATION(12, "班级机构"),
    GROUP_ORGANIZATION(13, "用户组机构"),
    SCHOOL_AREA(14, "学校区域"),
    USER_TERM(15, "用户学段"),
    USER_USER(16, "用户用户"),
    USER_SUBJECT(17, "用户学科");

    private int key;
    private String value;

    ProductTypeEnum(int key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Renders the int code as decimal text, so PRAISE gives "2", while intKey() returns the same
     * code unconverted.
     */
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
