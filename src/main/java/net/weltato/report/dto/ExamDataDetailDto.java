/*
 * Holds one score-line level: the liberal-arts and science line scores, the counts and rates of
 * students reaching them, and combined totals.
 */
package net.weltato.report.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 某一级分数线的达线人数与达线率（w 文科，l 理科）
 */
@Data
public class ExamDataDetailDto implements Serializable {

    /**
     * 分数线级别
     */
    private int sort;

    private double wscore;

    private double lscore;

    private int wlineOnCount;

    private int llineOnCount;

    private double wlineOnRate;

    private double llineOnRate;

    private int allCount;

    private double allRate;
}
