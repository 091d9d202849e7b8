/*
 * Names the answering states of a student task. The codes 2, 3 and 6 are not consecutive, so
 * compare intKey() values rather than ordinal positions.
 */
package net.weltato.business.matching.enums;

import com.we.core.common.enums.IEnum;

/**
 * 学生任务的作答状态：2 未作答，3 已提交（待批改），6 已批改。
 */
public enum MatchingExercisesStateEnum implements IEnum {

    UNLEARNED(2, "未作答"),
    LEARNED(3, "已提交"),
    REVIEW(6, "已批改");

    private int key;
    private String value;

    MatchingExercisesStateEnum(int key, String value) {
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
