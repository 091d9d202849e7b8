package net.weltato.business.matching.constant;

import java.text.SimpleDateFormat;

/**
 * 考试统计的常量与缓存键
 */
public class ExaminationConstant {

    /** 考试日期格式 */
    public static final String EXAM_DAY_FORMAT = "yyyy-MM-dd";

    private static final String PREFIX = "examination_";

    /**
     * 新的考试日期格式化器(SimpleDateFormat 非线程安全，每次新建)
     */
    public static SimpleDateFormat getSimpleDateFormat() {
        return new SimpleDateFormat(EXAM_DAY_FORMAT);
    }

    /** 班级考试统计 */
    public static String getExamClassStatisKey(Long classId, Long workId) {
        return PREFIX + "class_statis_" + classId + "_" + workId;
    }

    /** 班级考试成绩单 */
    public static String getExamClassTransciptKey(long classId, long workId) {
        return PREFIX + "class_transcript_" + classId + "_" + workId;
    }

    /** 班级考试大题得分率 */
    public static String getExamQuestionScoringRateKey(Long classId, Long workId) {
        return PREFIX + "question_scoring_rate_" + classId + "_" + workId;
    }

    /** 班级考试小题得分率 */
    public static String getExamSamllQuestionScoringRateKey(Long classId, Long workId) {
        return PREFIX + "small_question_scoring_rate_" + classId + "_" + workId;
    }

    /** 班级考试每个学生的大题得分率 */
    public static String getExamQuestionStudentScoringRateKey(Long classId, Long workId) {
        return PREFIX + "question_student_scoring_rate_" + classId + "_" + workId;
    }

    /** 班级考试每个学生的小题得分率 */
    public static String getExamSmallQuestionStudentScoringRateKey(Long classId, Long workId) {
        return PREFIX + "small_question_student_scoring_rate_" + classId + "_" + workId;
    }

    /** 试卷试题与能力的关联 */
    public static String getWorkQuestionAbilityRelatesKey(Long workId) {
        return PREFIX + "work_question_ability_" + workId;
    }

    /** 试卷试题与方法的关联 */
    public static String getWorkQuestionMethodRelatesKey(Long workId) {
        return PREFIX + "work_question_method_" + workId;
    }
}
