/*
 * Lists the exported paper types, each with an int id and a single name. key() and value() both
 * return that name, so there is no separate description.
 */
package net.weltato.business.matching.enums;

import com.we.core.common.enums.IEnum;

/**
 * 导出的试卷类型：编号(paperTypeId)、名称(用于文件名)。
 */
public enum PaperTypeEnum implements IEnum {

    EXAM(1, "试卷"),
    ANSWER(2, "答案卷"),
    EXPLAIN(3, "解析卷"),
    EXERCISE(4, "练习卷"),
    WRONG_EXERCISE(5, "错题练习卷");

    private int intKey;
    private String key;

    PaperTypeEnum(int intKey, String key) {
        this.intKey = intKey;
        this.key = key;
    }

    @Override
    public String key() {
        return key;
    }

    @Override
    public String value() {
        return key;
    }

    @Override
    public int intKey() {
        return intKey;
    }
}
