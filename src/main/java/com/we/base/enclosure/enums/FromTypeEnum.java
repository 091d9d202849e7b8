/*
 * Codes for an attachment's fromType column. The constants are not declared in key order (1, 4, 3,
 * 13, 5, 6), so look them up by intKey(), not by ordinal or position; WORLDSPLT's key() is "13".
 */
package com.we.base.enclosure.enums;

import com.we.core.common.enums.IEnum;

/**
 * 附件来源类型（附件上的 fromType）。
 */
public enum FromTypeEnum implements IEnum {

    WORKANSWER(1, "作答附件"),
    ASSINGNMENTSHEET(4, "任务单附件"),
    TASK_ANSWER(3, "任务整页作答"),
    WORLDSPLT(13, "Word拆题"),
    CAPTURE_IDENTIFY(5, "拍照采集"),
    WRONG_CORRECTION(6, "错题订正");

    private int key;
    private String value;

    FromTypeEnum(int key, String value) {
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
