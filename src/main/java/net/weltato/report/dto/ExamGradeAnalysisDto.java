/*
 * Holds three rates as boxed Doubles, so each one can be left null.
 */
package net.weltato.report.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 高分率、及格率、低分率
 */
@Data
public class ExamGradeAnalysisDto implements Serializable {

    private Double highRate;

    private Double passRate;

    private Double lowRate;
}
