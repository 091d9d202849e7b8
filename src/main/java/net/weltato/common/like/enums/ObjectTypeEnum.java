/*
 * Lists the kinds of object a like can target. Each constant pairs an int key with a label, and
 * the key is exposed both as a string and as an int.
 */
package net.weltato.common.like.enums;

import com.we.core.common.enums.IEnum;

/**
 * Kinds of objects that can be liked.
 */
public enum ObjectTypeEnum implements IEnum {

    /**
     * The only constant, with key 18.
     */
    STUDENT_ANSWER_4_ASSIGNMENT(18, "任务单作答");

    private int key;
    private String value;

    ObjectTypeEnum(int key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String key() {
        // Returns the key as text, for example "18".
        return String.valueOf(key);
    }

    @Override
    public String value() {
        return value;
    }

    @Override
    public int intKey() {
        // Returns the raw int key, for example 18.
        return key;
    }
}
