/*
 * Holds one subject's average score for an exam at school or class level, with a previous average,
 * a last average kept as text, and a ranking.
 */
package net.weltato.report.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 科目平均分
 */
@Data
public class AvgSubjectScoreDto implements Serializable {

    private long examId;

    private String schoolId;

    private long classId;

    private int subjectId;

    private String subjectName;

    private int subjectCategory;

    private double totalScore;

    private double preAvgScore;

    private double avgScore;

    private String lastAvgScore;

    private String score;

    private int ranking;
}
