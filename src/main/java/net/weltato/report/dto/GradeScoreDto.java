/*
 * A subject's score in an exam, together with its A+ and B+ grade-line scores.
 */
package net.weltato.report.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 年级科目的等级线分数
 */
@Data
public class GradeScoreDto implements Serializable {

    private long examId;

    private int subjectId;

    private String subjectName;

    private double score;

    /**
     * A+ 等级线
     */
    private double aPlusScore;

    /**
     * B+ 等级线
     */
    private double bPlusScore;
}
