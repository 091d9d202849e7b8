// Stand-in for the user centre (outside service): the kinds of manager scope (uc_user_scope.type).
package com.we.base.user.enums;

import com.we.core.common.enums.IEnum;

public enum ScopeEnum implements IEnum {

    AREA(1, "区域"),
    SCHOOL(2, "学校");

    private int key;
    private String value;

    ScopeEnum(int key, String value) {
        this.key = key;
        this.value = value;
    }

    /** The scope with the given key, or null. */
    public static ScopeEnum of(int key) {
        for (ScopeEnum e : values()) {
            if (e.key == key) {
                return e;
            }
        }
        return null;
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
