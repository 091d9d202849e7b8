/*
 * Carries the same fields as ExamScoreAddParam, with id naming the score row to change.
 */
package net.weltato.report.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 修改学生成绩
 */
@Data
public class ExamScoreUpdateParam implements Serializable {

    /**
     * A primitive long, so an unset id reads as 0.
     */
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
}
