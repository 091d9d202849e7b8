/*
 * One score band's label and student count; the all-args constructor takes them in that order, for
 * example new SubjectStepSizeBizDto("90-100", 12).
 */
package net.weltato.report.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * 一个分数段及人数
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class SubjectStepSizeBizDto implements Serializable {

    private String stepSizeName;

    private int studentNum;
}
