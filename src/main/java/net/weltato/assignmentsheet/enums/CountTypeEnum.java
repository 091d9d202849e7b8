/*
 * Five release counters with keys 1 to 5, from release count to review count. Each constant gives
 * its int key, that key as text, and a label.
 */
package net.weltato.assignmentsheet.enums;

import com.we.core.common.enums.IEnum;

/**
 * 发布计数类型，key() 作为计数中心的计数类型
 */
public enum CountTypeEnum implements IEnum {

    RELEASE(1, "发布人数"),
    READING(2, "已读人数"),
    CONFIRMED(3, "已确认人数"),
    SUBMIT(4, "提交人数"),
    REVIEW(5, "批阅人数");

    private int key;
    private String value;

    CountTypeEnum(int key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String key() {
        // Returns the int key as decimal text, so SUBMIT gives "4".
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
