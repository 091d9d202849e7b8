/*
 * Sets the conditions for counting how many students reach a score line: this exam and an earlier
 * one, the scope, the statistic type, the line chosen, and the six arts/science university lines.
 */
package net.weltato.report.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 上线统计条件
 */
@Data
public class ExamScoreBizParam implements Serializable {

    private long examId;

    private long lastExamId;

    private long schoolId;

    private String areaCode;

    /**
     * 分数线取法，见 ExamArrangeTypeEnum
     */
    private int arrangeType;

    /**
     * queryType is a long here, although the other query-type fields in this package are int.
     */
    private long queryType;

    /**
     * 见 ExamDataEnum
     */
    private int statisticalType;

    /**
     * 见 ExamScopeEnum
     */
    private int scopeCode;

    /**
     * 见 ExamScoreLineNameEnum
     */
    private Integer scoreLineCode;

    /**
     * These int fields default to 0, and in SubjectCategoryEnum 0 is ALL.
     */
    private int subjectCategory;

    private int subjectCategoryType;

    private int subjectId;

    /**
     * Plain doubles, so a line the caller leaves out reads as 0.0 rather than null.
     */
    private double keyUniversityScorceWen;

    private double keyUniversityScorceLi;

    private double universityScorceWen;

    private double universityScorceLi;

    private double collegeScorceWen;

    private double collegeScorceLi;
}
