/*
 * Names the subject categories a score or subject can carry, each with a numeric key and a label.
 * ALL takes 0, below the three real categories numbered 1 to 3.
 */
package net.weltato.report.enums;

import com.we.core.common.enums.IEnum;

/**
 * 科目类别：文科、理科、文理不分科，ALL 为全部
 */
public enum SubjectCategoryEnum implements IEnum {

    ALL(0, "全部"),
    WEN_KE(1, "文科"),
    LI_KE(2, "理科"),
    WEN_LI_KE(3, "文理综合");

    private int key;
    private String value;

    SubjectCategoryEnum(int key, String value) {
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
