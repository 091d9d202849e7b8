/*
 * A label with a boxed Long sum that can be null.
 */
package net.weltato.report.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 一项比例统计
 */
@Data
public class RateDataAnalysisDto implements Serializable {

    private String name;

    private Long sum;
}
