/*
 * Links term ids 1 to 3 with the two-digit term codes used inside navigation codes. getEnum looks
 * up by code and getEnumWithKey by id, each returning null on a miss.
 */
package net.weltato.integration.enums;

import com.we.core.common.enums.IEnum;

/**
 * 学段：key 为学段 id，value 为导航编码中第 3、4 位的学段编码。
 */
public enum TermTypeEnum implements IEnum {

    PRIMARY(1, "01"),
    JUNIOR(2, "02"),
    SENIOR(3, "03");

    private int key;
    private String value;

    TermTypeEnum(int key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String key() {
        // Returns the id as text: JUNIOR gives "2" here, while intKey() gives the number 2.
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
     * 按学段编码查找，找不到时为 null
     */
    public static TermTypeEnum getEnum(String value) {
        for (TermTypeEnum e : values()) {
            // The match is exact, so "2" finds nothing; only the padded "02" yields JUNIOR.
            if (e.value.equals(value)) {
                return e;
            }
        }
        return null;
    }

    /**
     * 按学段 id 查找，找不到时为 null
     */
    public static TermTypeEnum getEnumWithKey(long key) {
        for (TermTypeEnum e : values()) {
            if (e.key == key) {
                return e;
            }
        }
        return null;
    }
}
