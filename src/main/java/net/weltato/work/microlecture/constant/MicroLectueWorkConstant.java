/*
 * Holds shared values: a per-work key prefix with its expiry, an error message and two score
 * cut-offs.
 */
package net.weltato.work.microlecture.constant;

/**
 * 微课
 */
public class MicroLectueWorkConstant {

    public static final String UNRELEASE_CLASSINFO_PREFIX="unrelease_classinfo_";
    /**
     * Seven days counted in seconds: 604800.
     */
    public static final int UNRELEASE_CLASSINFO_EXPIRE=7*24*60*60;

    /**
     * Appends the work id to the prefix, so work 42 gives unrelease_classinfo_42.
     */
    public static  String getKey4WorkUnreaseClassInfo(long workId) {
        StringBuilder stringBuilder = new StringBuilder(UNRELEASE_CLASSINFO_PREFIX);
        stringBuilder.append(workId);
        return stringBuilder.toString();
    }

    public static final String ERROR_NO_WORK="当前作业不存在";
    /**
     * 判断优良中差等级所采用的分数线
     */
    public static final int EXCELLENT_SCORE_MIN = 80;
    public static final int WELL_SCORE_MIN = 60;
}
