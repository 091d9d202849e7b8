/*
 * Holds two totals and a list of ExamDataDetailDto entries.
 */
package net.weltato.report.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 各级分数线的达线情况
 */
@Data
public class ExamScoreDataDetailDto implements Serializable {

    /**
     * Lombok derives getWAllCount and setWAllCount from this capitalised name.
     */
    private Integer WAllCount;

    private Integer LAllCount;

    private List<ExamDataDetailDto> examDataDetailDtoList;
}
