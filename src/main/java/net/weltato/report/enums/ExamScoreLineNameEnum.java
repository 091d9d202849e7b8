/*
 * Two named lines keyed 1 and 2. key() gives the text form, while intKey() and tokey() both give
 * the int; for example, ER_BEN yields "2" and 2.
 */
package net.weltato.report.enums;

import com.we.core.common.enums.IEnum;

/**
 * 高考分数线名称，key 与分数线的 sort 相同
 */
public enum ExamScoreLineNameEnum implements IEnum {

    YI_BEN(1, "一本"),
    ER_BEN(2, "二本");

    private int key;
    private String value;

    ExamScoreLineNameEnum(int key, String value) {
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

    public int tokey() {
        return key;
    }
}
