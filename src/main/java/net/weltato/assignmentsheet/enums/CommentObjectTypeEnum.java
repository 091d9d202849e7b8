/*
 * The kind of object a comment belongs to, seen through IEnum as key 1 or 2 with a label.
 */
package net.weltato.assignmentsheet.enums;

import com.we.core.common.enums.IEnum;

/**
 * 评论对象类型
 */
public enum CommentObjectTypeEnum implements IEnum {

    STUDENT_ANSWER_4_ASSIGNMENT(1, "作业册学生作答"),
    STUDENT_ANSWER_SUMMER_WORK(2, "假期作业学生作答");

    private int key;
    private String value;

    CommentObjectTypeEnum(int key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String key() {
        // Returns the int key as text, so STUDENT_ANSWER_SUMMER_WORK gives "2".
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
