/*
 * Filters and thresholds for student score queries: the exam and an earlier exam, school or area
 * scope, subject, total score, ranking and score line, the university lines, the grade rates, and
 * the term.
 */
package net.weltato.report.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 学生成绩查询条件
 */
@Data
public class ExamScoreSearchParam implements Serializable {

    private long examId;

    /**
     * 上次考试 id
     */
    private long preExamId;

    private long schoolId;

    /**
     * classId and subjectId are boxed and may be null, while the other ids default to 0.
     */
    private Long classId;

    private String areaCode;

    /**
     * 1 按区域，0 按学校
     */
    private int searchType;

    private int subjectCategory;

    private int subjectCategoryType;

    private Integer subjectId;

    /**
     * 总分条件
     */
    private double totalScore;

    /**
     * 名次
     */
    private int ranking;

    /**
     * 分数线
     */
    private double scoreLine;

    /**
     * 分数线取法，见 ExamArrangeTypeEnum；0（本次考试）用考试自身的分数线
     */
    private int arrangeType;

    /**
     * Plain doubles, so unset lines read as 0.0.
     */
    private double keyUniversityScorceWen;

    private double keyUniversityScorceLi;

    private double universityScorceWen;

    private double universityScorceLi;

    private double collegeScorceWen;

    private double collegeScorceLi;

    /**
     * A+ 的人数比例（百分数）
     */
    private int rateAPlus;

    /**
     * B+ 的人数比例（百分数）
     */
    private int rateBPlus;

    /**
     * Term year and semester are free text, with no format enforced here.
     */
    private String termYear;

    private String semester;
}
