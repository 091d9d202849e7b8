/*
 * One row of the ratio table: class, percentage, head count and total, plus nine subject columns,
 * all stored as text.
 */
package net.weltato.report.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 比例统计表的一行，数值为文本
 */
@Data
public class RateStatisticalDto implements Serializable {

    private String className;

    private String percentage;

    private String peopleNum;

    private String total;

    private String chiness;

    private String math;

    private String english;

    private String physics;

    private String chemistry;

    private String biology;

    private String politics;

    private String history;

    private String geography;
}
