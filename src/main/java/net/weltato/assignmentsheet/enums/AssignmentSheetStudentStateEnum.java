/*
 * Student task state of an assignment sheet, seen through IEnum. UNLEARNED is 2 and LEARNED is 3,
 * and each has a text label.
 */
package net.weltato.assignmentsheet.enums;

import com.we.core.common.enums.IEnum;

/**
 * 学生作业册任务状态，取值与学生任务作答状态一致（2-未学习 3-已学习，6 为已批阅）
 */
public enum AssignmentSheetStudentStateEnum implements IEnum {

    UNLEARNED(2, "未学习"),
    LEARNED(3, "已学习");

    private int key;
    private String value;

    AssignmentSheetStudentStateEnum(int key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String key() {
        // Returns the int key as decimal text, so LEARNED gives "3"; intKey() returns the same
        // number.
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
