/*
 * Maps each user role number to its label through IEnum, so role ids can be compared through
 * intKey().
 */
package com.we.base.common.enums;

import com.we.core.common.enums.IEnum;

/**
 * 用户角色（与用户中心一致）：1 学生，2 教师。
 */
public enum RoleTypeEnum implements IEnum {

    /**
     * Keys are ordinals plus one, so a role id of 0 matches neither constant.
     */
    STUDENT(1, "学生"),
    TEACHER(2, "教师");

    private int key;
    private String value;

    RoleTypeEnum(int key, String value) {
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
