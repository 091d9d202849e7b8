/*
 * One row of the online-rate table for an area, school or class. It holds exam takers now and last
 * time, and the counts and text rates of students above the key-university, university and college
 * lines. It also holds the change since the last exam.
 */
package net.weltato.report.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 学校（区域、班级）上线分析
 */
@Data
public class ExamSchoolAnalysisDto implements Serializable {

    private String no;

    private String areaName;

    private String schoolName;

    private String className;

    private int examNumber;

    private int lastExamNumber;

    private int numberDifference;

    private long keyUniversityNumber;

    private long universityNumber;

    private long collegeNumber;

    private String keyUniversityEnrollmentRate;

    private String universityEnrollmentRate;

    private String collegeEnrollmentRate;

    private long numberOnline;

    private long lastNumberOnline;

    private long onlineNumberDifference;

    private String enrollmentRate;

    private String lastEnrollmentRate;

    private String enrollmentRateNumberDifference;

    /**
     * The six counts named critical are split into overall, liberal-arts and science figures for
     * the key-university and university lines.
     */
    private long keyUniversityCritical;

    private long universityCritical;

    private long liberalArtsKeyUniversityCritical;

    private long liberalArtsUniversityCritical;

    private long scienceKeyUniversityCritical;

    private long scienceUniversityCritical;
}
