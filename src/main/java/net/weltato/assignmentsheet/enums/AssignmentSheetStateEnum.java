/*
 * Release-task state of an assignment sheet, seen through IEnum as an int key, that key as text,
 * and a label. CREATE (1) is the only state.
 */
package net.weltato.assignmentsheet.enums;

import com.we.core.common.enums.IEnum;

/**
 * 作业册发布任务状态，取值与 com.we.base.release.enums.AssignmentSheetStateEnum 相同
 */
public enum AssignmentSheetStateEnum implements IEnum {

    CREATE(1, "已创建");

    private int key;
    private String value;

    AssignmentSheetStateEnum(int key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String key() {
        // Returns the int key as decimal text, so CREATE gives "1".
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
