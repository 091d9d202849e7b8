/*
 * Builds the cache keys for a student's unread new micro lessons, either for one subject or as a
 * prefix that covers all of them.
 */
package com.we.base.common.constant;

/**
 * 错题相关缓存键。
 */
public class WrongCacheConstant {

    private static final String UNREAD_NEW_MICRO_LESSION = "wrongUnreadNewMicroLession_";

    private WrongCacheConstant() {
    }

    /**
     * 学生全部科目未读新微课的键前缀，例如学生 7 为 "wrongUnreadNewMicroLession_7_"。
     */
    public static String getUserSubjectUnreadStudentNewMicroLessionKey(long studentId) {
        // Because of the trailing underscore, student 7's prefix "…_7_" cannot also match student
        // 70's key "…_70_3".
        return UNREAD_NEW_MICRO_LESSION + studentId + "_";
    }

    /**
     * 学生某科目未读新微课的键：前缀后接科目 id，例如 "wrongUnreadNewMicroLession_7_3"。
     */
    public static String getUserSubjectUnreadStudentNewMicroLessionKey(long studentId, long subjectId) {
        // The key is built from the prefix, so the two overloads always agree.
        return getUserSubjectUnreadStudentNewMicroLessionKey(studentId) + subjectId;
    }
}
