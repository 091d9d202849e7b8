/*
 * Holds the message queue topics and gives each one's number and topic name through IEnum.
 */
package com.we.base.common.enums;

import com.we.core.common.enums.IEnum;

/**
 * 消息队列的主题：value 为主题名。
 */
public enum TopicTypeEnum implements IEnum {

    /**
     * The topic string is value(), not key(). key() gives only the number, such as "3" for
     * WORK_STUDENT_MARKING_TOPIC.
     */
    WORK_ROBOT_TOPIC(1, "work-data-robot"),
    WORK_STUDENT_submit_TOPIC(2, "work-student-submit"),
    WORK_STUDENT_MARKING_TOPIC(3, "work-teacher-marking"),
    CAPTURE_REPORT_DOWN_TOPIC(4, "capture-report-down");

    private int key;
    private String value;

    TopicTypeEnum(int key, String value) {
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
