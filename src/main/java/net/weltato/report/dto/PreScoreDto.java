/*
 * For a named score line and subject in an exam, a total score beside a predicted total score.
 */
package net.weltato.report.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 上线预测分
 */
@Data
public class PreScoreDto implements Serializable {

    private long examId;

    private String examScoreLineName;

    private int subjectId;

    private String subjectName;

    private int subjectCategory;

    private double totalScore;

    private double preTotalScore;
}
