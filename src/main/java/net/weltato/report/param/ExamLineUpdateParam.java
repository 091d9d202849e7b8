/*
 * Carries the same fields as ExamLineAddParam, plus the id of the score line to change.
 */
package net.weltato.report.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 修改系统分数线
 */
@Data
public class ExamLineUpdateParam implements Serializable {

    /**
     * A primitive long, so an unset id reads as 0.
     */
    private long id;

    private String scoreLineName;

    private int subjectCategory;

    private int year;

    private double score;

    private int sort;
}
