/*
 * Per-class counts of students in the high-score band and at grades A+, A, B+ and B, with each
 * count paired with its rate stored as text.
 */
package net.weltato.report.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 中考整体分析
 */
@Data
public class ExamMiddleSchoolDetailDto implements Serializable {

    private long classId;

    private String className;

    private int peopleNum;

    private int highScoreNum;

    private int numAPlus;

    private int numA;

    private int numBPlus;

    private int numB;

    private String rateHighScore;

    private String rateNumAPlus;

    private String rateNumA;

    private String rateNumBPlus;

    private String rateNumB;
}
