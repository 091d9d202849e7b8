/*
 * One point of a class's per-exam series for a subject: the exam's work id, its creation time, a
 * day label and the scoring rate expressed as a percentage.
 */
package net.weltato.business.matching.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 班级学科每次考试的得分率
 */
@Data
public class ClassSubjectDayAnalyzeResult implements Serializable {
    private long workId;
    private long subjectId;
    private Date createTime;
    /** 考试日期 */
    private String day;
    /** 得分率(百分数) */
    private double scoringRate;
}
