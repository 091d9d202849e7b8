/*
 * Fixed set of relation types with codes 1 to 14 and Chinese labels, exposed through IEnum in the
 * same key, value and intKey form.
 */
package com.we.base.common.enums;

import com.we.core.common.enums.IEnum;

/**
 * 关系类型
 *
 */
public enum RelationTypeEnum implements IEnum {

    USER(1, "用户"),
    CIRCLE(2, "圈子"),
    ACTIVITY(3, "活动"),
    RELEASE(4, "发布"),
    REPLY(5, "回帖"),
    COMMENT(6, "评论"),

    /**
     * Codes continue from 7 after the first six entries, keeping all fourteen values unique.
     */
    ROLE(7, "角色"),
    ORGANIZATION(8, "机构"),
    GROUP(9, "用户组"),
    SCHOOL(10, "学校"),
    AREA(11, "区域"),
    TERM(12, "学段"),
    CLASS(13, "班级"),
    SUBJECT(14, "学科");

    private int key;
    private String value;

    RelationTypeEnum(int key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Converts the int code to decimal text, so SUBJECT gives "14".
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
