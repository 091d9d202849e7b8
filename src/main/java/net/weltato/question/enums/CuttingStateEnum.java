/*
 * Lists the three states of cutting a picture into questions, from 0 for uncut to 2 for finished,
 * each with a display label.
 */
package net.weltato.question.enums;

import com.we.core.common.enums.IEnum;

/**
 * State of cutting a picture into questions.
 */
public enum CuttingStateEnum implements IEnum {

    UNCUT(0, "未切题"),
    CUTTING(1, "切题中"),
    FINISHED(2, "已切题");

    private int key;
    private String value;

    CuttingStateEnum(int key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String key() {
        // key() gives the number as text, for example "1" for CUTTING, while intKey() gives the
        // same number as an int.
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
