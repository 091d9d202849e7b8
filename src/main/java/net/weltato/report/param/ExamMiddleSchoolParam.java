/*
 * Sets the exam, school and optional class and subject for a middle-school score analysis, along
 * with the grade and score-rate thresholds.
 */
package net.weltato.report.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 中考（初中）成绩分析条件，比例均为百分数的文本
 */
@Data
public class ExamMiddleSchoolParam implements Serializable {

    private long examId;

    private long schoolId;

    /**
     * classId and subjectId are boxed, so either can stay null, while examId and schoolId read as
     * 0 when unset.
     */
    private Long classId;

    private Integer subjectId;

    /**
     * 1 全部，2 学校
     */
    private int queryType;

    /**
     * The four grade rates A+, A, B+ and B come before the three score rates. All seven are text
     * and must be parsed before use.
     */
    private String rateAPlus;

    private String rateA;

    private String rateBPlus;

    private String rateB;

    private String highScoreRate;

    private String passScoreRate;

    private String lowScoreRate;
}
