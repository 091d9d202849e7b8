/*
 * Lists the paper export modes. key() returns the int code as a String, such as "3" for COMPLEX,
 * and intKey() returns the int itself.
 */
package net.weltato.business.matching.enums;

import com.we.core.common.enums.IEnum;

/**
 * 试卷导出模式：1 简洁，2 普通，3 考试。
 */
public enum PaperModeEnum implements IEnum {

    SIMPLE(1, "简洁"),
    NOMAL(2, "普通"),
    COMPLEX(3, "考试");

    private int key;
    private String value;

    PaperModeEnum(int key, String value) {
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
