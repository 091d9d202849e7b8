/*
 * Lists the wrong-question sources with numeric keys 1 to 4 and display names, exposed through
 * IEnum.
 */
package net.weltato.work.enums;

import com.we.core.common.enums.IEnum;

/**
 * 错题来源分类：考试、作业、课堂、其他
 */
public enum WrongObjectTypeEnum implements IEnum {

    EXAM(1, "考试"),
    WORK(2, "作业"),
    CLASSROOM(3, "课堂"),
    OTHER(4, "其他");

    private int key;
    private String value;

    WrongObjectTypeEnum(int key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String key() {
        // The key as text, for example "2" for WORK, while intKey() returns 2.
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
