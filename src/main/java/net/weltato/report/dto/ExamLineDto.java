/*
 * One yearly system score line for a subject category, with its score and its sort position among
 * the lines.
 */
package net.weltato.report.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 系统分数线（历年一本、二本线）
 */
@Data
public class ExamLineDto implements Serializable {

    private long id;

    private String scoreLineName;

    private int subjectCategory;

    private int year;

    private double score;

    private int sort;
}
