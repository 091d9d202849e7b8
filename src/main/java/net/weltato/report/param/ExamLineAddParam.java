/*
 * Holds one system score line for a year and subject category, with its score and sort position.
 */
package net.weltato.report.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 新增系统分数线
 */
@Data
public class ExamLineAddParam implements Serializable {

    private String scoreLineName;

    private int subjectCategory;

    /**
     * The year is a plain int, so a missing value reads as 0.
     */
    private int year;

    private double score;

    private int sort;
}
