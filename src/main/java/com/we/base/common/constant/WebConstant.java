/*
 * Builds cache keys for question details from one fixed prefix.
 */
package com.we.base.common.constant;

/**
 * 缓存键。
 */
public class WebConstant {

    private static final String QUESTION_COMMON_KEY = "questionCommonDetail_";

    private WebConstant() {
    }

    /**
     * 试题详情的缓存键，例如题库类型 2、题目 15 为 "questionCommonDetail_2_15"。
     */
    public static String getQuestionCommontKey(long questionId, int thirdpartType) {
        // The type goes before the id, so one id in two question banks gives two different keys.
        return QUESTION_COMMON_KEY + thirdpartType + "_" + questionId;
    }
}
