/*
 * One score line for one exam and subject category, set either as a fixed score or as a
 * percentage.
 */
package net.weltato.report.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 新增考试分数线
 */
@Data
public class ExamScoreLineAddParam implements Serializable {

    private String scoreLineName;

    private long examId;

    /**
     * 1 按分数，2 按百分比
     */
    private int type;

    private int subjectCategory;

    /**
     * score and percentage match the two type values. The percentage is an int, so only whole
     * percents fit.
     */
    private double score;

    private int percentage;

    private int sort;
}
