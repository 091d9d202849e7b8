/*
 * One subject's average in an exam, tagged with region, school and class ids and names.
 */
package net.weltato.report.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 某科的平均分
 */
@Data
public class ExamSubjectAvgScoreDto implements Serializable {

    private long examId;

    private int subjectId;

    private double avgScore;

    private String areaCode;

    private String provinceName;

    private String cityName;

    private String districtName;

    private long schoolId;

    private String schoolName;

    private long classId;

    private String className;
}
