/*
 * IEnum telling whether an assignment sheet needs teacher confirmation, matched against
 * AssignmentSheetDto.confirmState.
 */
package net.weltato.assignmentsheet.enums;

import com.we.core.common.enums.IEnum;

/**
 * 作业册是否需要老师确认（0-不需要 1-需要）
 */
public enum AssignmengSheetConfirmStateEnum implements IEnum {

    /**
     * Only key 1 has a constant; a stored 0 matches none, so compare confirmState with
     * NEED.intKey().
     */
    NEED(1, "需要确认");

    private int key;
    private String value;

    AssignmengSheetConfirmStateEnum(int key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String key() {
        // The int key as text, so NEED gives "1".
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
