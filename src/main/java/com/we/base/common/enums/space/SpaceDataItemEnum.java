/*
 * Names the data items of a space, each keyed by its name in the result and labelled for display.
 * It also gives an int through IEnum.
 */
package com.we.base.common.enums.space;

import com.we.core.common.enums.IEnum;

/**
 * 空间数据项：key 为结果中的名字。
 */
public enum SpaceDataItemEnum implements IEnum {

    NUMBER_4_REVIEW_WORK("number4ReviewWork", "待批改作业数"),
    NUMBER_4_REVIEW_PAPER("number4ReviewPaper", "待批改试卷数"),
    NUMBER_4_FINISHED_WORK("number4FinishedWork", "已完成作业数"),
    RATE_4_REPAIRED_WRONG("rate4RepairedWrong", "错题订正率");

    private String key;
    private String value;

    SpaceDataItemEnum(String key, String value) {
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
        // No key here is numeric, so intKey() is always the ordinal: NUMBER_4_REVIEW_WORK gives 0
        // and RATE_4_REPAIRED_WRONG gives 3.
        try {
            return Integer.parseInt(key);
        } catch (NumberFormatException e) {
            return ordinal();
        }
    }
}
