/*
 * Pairs a class name with its score bands; each band names a range and its student count.
 */
package net.weltato.report.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 班级的分数段分布
 */
@Data
public class ClassSubjectAnalyseBizDto implements Serializable {

    private String className;

    private List<SubjectStepSizeBizDto> analysis;
}
