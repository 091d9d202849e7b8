/*
 * One row of the average-score table, labelled by number, area, school and class, with a numeric
 * average for each of nine subjects and the total.
 */
package net.weltato.report.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 各科平均分与名次
 */
@Data
public class ExamScoreAvgDto implements Serializable {

    private String no;

    private String areaName;

    private String schoolName;

    private String className;

    private double language;

    private double mathematics;

    private double english;

    private double physics;

    private double chemistry;

    private double biology;

    private double politics;

    private double history;

    private double geography;

    private double total;

    /**
     * Each Order field pairs one-to-one with the average above it, in the same subject order, and
     * holds the rank as text.
     */
    private String languageOrder;

    private String mathematicsOrder;

    private String englishOrder;

    private String physicsOrder;

    private String chemistryOrder;

    private String biologyOrder;

    private String politicsOrder;

    private String historyOrder;

    private String geographyOrder;

    private String totalOrder;
}
