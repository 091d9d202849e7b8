/*
 * Groups a class's ratio entries; each entry pairs a label with a nullable Long sum.
 */
package net.weltato.report.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 班级的各项比例统计
 */
@Data
public class RateAnalysisDto implements Serializable {

    private String className;

    private List<RateDataAnalysisDto> analysisDatas;
}
