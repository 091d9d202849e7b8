package com.we.base.common.enums;

import com.we.core.common.enums.IEnum;

/**
 * 学科：intKey 为学科 id，code 为导航编码中第 5 到 8 位的学科编码。
 */
public enum SubjectEnum implements IEnum {

    CHINESE(1, "语文", "0001"),
    MATH(2, "数学", "0002"),
    ENGLISH(3, "英语", "0003"),
    PHYSICS(4, "物理", "0004"),
    CHEMISTRY(5, "化学", "0005"),
    BIOLOGY(6, "生物", "0006"),
    POLITICS(7, "政治", "0007"),
    HISTORY(8, "历史", "0008"),
    GEOGRAPHY(9, "地理", "0009"),
    SCIENCE(10, "科学", "0010");

    private int key;
    private String value;
    private String code;

    SubjectEnum(int key, String value, String code) {
        this.key = key;
        this.value = value;
        this.code = code;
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

    public String code() {
        return code;
    }

    /**
     * The subject with this code, or null when none has it.
     */
    public static SubjectEnum getSubjectByCode(String code) {
        for (SubjectEnum e : values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }

    /**
     * The subject with this id, or null when none has it.
     */
    public static SubjectEnum getEnumWithKey(long key) {
        for (SubjectEnum e : values()) {
            if (e.key == key) {
                return e;
            }
        }
        return null;
    }
}
