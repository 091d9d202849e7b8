/*
 * One student's summary over a subject's exams: exam count, the average, highest and lowest
 * scoring rates, and display names. statisticsSubjectAnalyze returns it as a single row.
 */
package net.weltato.business.matching.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 学生学科考试分析
 */
@Data
public class StudentSubjectAnalyze implements Serializable {
    private long studentId;
    private String studentFullName;
    private long subjectId;
    private String subjectName;
    /** 考试次数 */
    private int examNumber;
    /** 平均得分率 */
    private double avgScoringRate;
    /** 最高得分率 */
    private double maxScoringRate;
    /** 最低得分率 */
    private double minScoringRate;
}
