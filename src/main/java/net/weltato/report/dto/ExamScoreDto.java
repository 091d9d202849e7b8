/*
 * One student's score in one exam subject. It identifies the exam, subject, school, class and
 * region by both id and name, and carries class and grade rankings.
 */
package net.weltato.report.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 学生考试成绩
 */
@Data
public class ExamScoreDto implements Serializable {

    private long id;

    private long examSubjectId;

    private long examId;

    private int subjectId;

    private long topicPackId;

    private long schoolId;

    private String schoolName;

    private long classId;

    private String className;

    private String studentName;

    private String studentNumber;

    private long examNumber;

    private double totalScore;

    private String areaCode;

    private int subjectCategory;

    private String provinceName;

    private String cityName;

    private String districtName;

    private String examName;

    private String subjectName;

    /**
     * 单科分数
     */
    private double score;

    /**
     * 学生在统计口径下的分数
     */
    private double studentScore;

    /**
     * 学生总分
     */
    private double studentTotalScore;

    /**
     * 学生各科合计分
     */
    private double studentCountScore;

    /**
     * countScore is a boxed Double and can be null, unlike the primitive score fields, which
     * default to 0.
     */
    private Double countScore;

    private int classRanking;

    private int gradeRanking;
}
