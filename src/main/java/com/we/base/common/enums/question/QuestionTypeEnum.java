package com.we.base.common.enums.question;

import com.we.core.common.enums.IEnum;

/**
 * 试题题型：key 为题目上的 typeCode。
 */
public enum QuestionTypeEnum implements IEnum {

    DANXUAN("danxuan", "单选题"),
    DUOXUAN("duoxuan", "多选题"),
    PANDUAN("panduan", "判断题"),
    JIANDA("jianda", "简答题");

    private String key;
    private String value;

    QuestionTypeEnum(String key, String value) {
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
