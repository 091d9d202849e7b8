/*
 * Maps each basic question type key, the text stored on a question, to its label. For code that
 * expects an int, the type also gives an int through IEnum.
 */
package com.we.base.common.enums.question;

import com.we.core.common.enums.IEnum;

/**
 * 试题基础题型：key 为题目上的 baseType。
 */
public enum QuestionBaseTypeEnum implements IEnum {

    RADIO("radio", "单选题"),
    MULTIPLE("multiple", "多选题"),
    DETERMINE("determine", "判断题"),
    FILLBLANK_OBJECTIVE("fillblank_objective", "客观填空题"),
    LINKLINE_OBJECTIVE("linkline_objective", "客观连线题"),
    SUBJECTIVE("subjective", "主观题"),
    COMPOUND("compound", "复合题");

    private String key;
    private String value;

    QuestionBaseTypeEnum(String key, String value) {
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
        // No key here is numeric, so the parse always fails and intKey() returns the ordinal.
        // DETERMINE gives 2, and COMPOUND gives 6.
        try {
            return Integer.parseInt(key);
        } catch (NumberFormatException e) {
            return ordinal();
        }
    }
}
