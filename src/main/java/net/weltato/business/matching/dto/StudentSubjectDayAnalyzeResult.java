/*
 * One point of a student's per-exam scoring-rate series in a subject.
 * queryStudentSubjectExamScoringRateInDaySection returns a list of these.
 */
package net.weltato.business.matching.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 学生学科每次考试的得分率
 */
@Data
public class StudentSubjectDayAnalyzeResult implements Serializable {
    private long workId;
    private long subjectId;
    private Date createTime;
    /** 考试日期 */
    private String day;
    /** 得分率 */
    private double scoringRate;
}
