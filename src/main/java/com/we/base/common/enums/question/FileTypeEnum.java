package com.we.base.common.enums.question;

import com.we.core.common.enums.IEnum;

/**
 * 试题文件类型：key 用在文件名中。
 */
public enum FileTypeEnum implements IEnum {

    STEM("stem", "题干"),
    ANSWER("answer", "答案"),
    ANALYSIS("analysis", "解析"),
    PARSING("parsing", "解答"),
    OPTION("option", "选项");

    private String key;
    private String value;

    FileTypeEnum(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String key() {
        return key;
    }

    @Override
    public String value() {
        return value;
    }

    /**
     * The key as a number when it is one, otherwise the position of the constant.
     */
    @Override
    public int intKey() {
        try {
            return Integer.parseInt(key);
        } catch (NumberFormatException e) {
            return ordinal();
        }
    }
}
