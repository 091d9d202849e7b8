/*
 * Says whether an exam separates students into arts and science streams, keyed 1 for split and 2
 * for not split. Neither key is 0, so an int field left at its default matches neither constant.
 */
package net.weltato.report.enums;

import com.we.core.common.enums.IEnum;

/**
 * 考试是否分文理：Y 分科，N 不分科
 */
public enum SubjectCategoryTypeEnum implements IEnum {

    Y(1, "分文理"),
    N(2, "不分文理");

    private int key;
    private String value;

    SubjectCategoryTypeEnum(int key, String value) {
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

    /**
     * Returns the same int as intKey(), so callers may use either.
     */
    public int tokey() {
        return key;
    }
}
