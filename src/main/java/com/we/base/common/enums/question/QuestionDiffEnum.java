/*
 * Maps the difficulty label codes to display names and to difficulty levels. Lookup by code goes
 * through getByCode, and the IEnum methods return code, name and level in that order.
 */
package com.we.base.common.enums.question;

import com.we.core.common.enums.IEnum;

/**
 * 试题难度：key 与 code 为难度标签编码，intExtend 为难度等级 1（容易）到 5（困难）。
 */
public enum QuestionDiffEnum implements IEnum {

    EASY("diff01", "容易", 1),
    EASILY("diff02", "较易", 2),
    GENERAL("diff03", "一般", 3),
    DIFFICULT("diff04", "较难", 4),
    HARD("diff05", "困难", 5);

    private String code;
    private String name;
    private int intExtend;

    QuestionDiffEnum(String code, String name, int intExtend) {
        this.code = code;
        this.name = name;
        this.intExtend = intExtend;
    }

    @Override
    public String key() {
        return code;
    }

    @Override
    public String value() {
        return name;
    }

    /**
     * intKey() returns the level, not the position, so EASY gives 1 although its ordinal is 0, and
     * HARD gives 5.
     */
    @Override
    public int intKey() {
        return intExtend;
    }

    /**
     * These bean-style getters return the same values as key(), value() and intKey().
     */
    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getIntExtend() {
        return intExtend;
    }

    /**
     * The difficulty with this label code, or null when none has it.
     */
    public static QuestionDiffEnum getByCode(String code) {
        for (QuestionDiffEnum e : values()) {
            // The stored code is on the left, so a null or unknown argument makes the loop end and
            // return null; it does not throw.
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
