/*
 * Names the modules a work can belong to, each with its stored number and label, and gives them
 * through IEnum.
 */
package com.we.base.common.enums;

import com.we.core.common.enums.IEnum;

/**
 * 作业所属模块。
 */
public enum ModuleTypeEnum implements IEnum {

    WORK(1, "作业"),
    CLASS_TEST(2, "课堂测验"),
    QUESTIONS_STORE(3, "题库组卷"),
    AI_WORK(4, "智能作业"),
    WEEK_TEST_MARKING(5, "周测代批"),
    WRONG_BOOK(6, "错题练习"),
    FLICKER_EVALUATION(7, "闪测评"),
    EXAMINATION_REPORT(8, "考试分析"),
    EXAMINATION_PAPER(9, "考试试卷"),
    /**
     * No constant has key 10, so SMALL_EXERCISES has ordinal 9 but key 11, and 10 maps to no
     * module.
     */
    SMALL_EXERCISES(11, "小题智练");

    private int key;
    private String value;

    ModuleTypeEnum(int key, String value) {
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
