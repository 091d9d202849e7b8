/*
 * Gathers the conditions for analysing exam data: the exam and school, an optional earlier exam to
 * compare with, how score lines are chosen, and university score lines and grade rates. Primitive
 * ids default to 0 when unset, while the boxed fields can stay null to mark a value as not
 * supplied.
 */
package net.weltato.report.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 考试数据分析条件
 */
@Data
public class ExamDataBaseParam implements Serializable {

    private long examId;

    private long schoolId;

    /**
     * 本次考试
     */
    private Long thisTimeExamId;

    /**
     * 上次考试
     */
    private Long beforeTimeExamId;

    /**
     * 分数线取法，见 ExamArrangeTypeEnum
     */
    private int arrangeType;

    /**
     * 1 按学校（code 为学校 id）
     */
    private Integer searchType;

    /**
     * Read together with searchType, as its comment explains.
     */
    private String code;

    private Integer subjectCategoryType;

    /**
     * The six Double score lines pair each tier with one value for arts (Wen) and one for science
     * (Li). Null means not supplied, unlike the double copies in ExamScoreBizParam, which default
     * to 0.0.
     */
    private Double keyUniversityScorceWen;

    private Double keyUniversityScorceLi;

    private Double universityScorceWen;

    private Double universityScorceLi;

    private Double collegeScorceWen;

    private Double collegeScorceLi;

    /**
     * The rates are held as text, so they have to be parsed before any arithmetic.
     */
    private String highScoreRate;

    private String passScoreRate;

    private String lowScoreRate;

    private String rateAPlus;

    private String rateA;

    private String rateBPlus;

    private String rateB;
}
