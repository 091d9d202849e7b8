package com.we.base.common.constant;

/**
 * 选择题作答统计的描述前缀，例如 "漏选A"、"错选B"、"正确AC"、"错误D"。
 */
public class AnswerDescConstant {

    public static final String RIGHT = "正确";
    public static final String WRONG = "错误";
    public static final String MISS = "漏选";
    public static final String WRONG_CHOICE = "错选";

    private static final String[] DESCS = {RIGHT, WRONG, MISS, WRONG_CHOICE};

    private AnswerDescConstant() {
    }

    /**
     * The description the answer text starts with, or null when it starts with none of them.
     */
    public static String getAnswerDescFromAnswer(String answer) {
        if (answer == null) {
            return null;
        }
        for (String desc : DESCS) {
            if (answer.startsWith(desc)) {
                return desc;
            }
        }
        return null;
    }
}
