/*
 * Counts how often one class used one subject, keyed by class id and subject id.
 */
package net.weltato.report.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 班级使用次数
 */
@Data
public class ClassUseNumDto implements Serializable {

    private Long classId;

    private String className;

    private Long subjectId;

    private int count;
}
