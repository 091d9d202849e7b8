/*
 * One step size for an exam and a type, with a double score as the step.
 */
package net.weltato.report.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 新增分数段步长
 */
@Data
public class ExamStepSizeAddParam implements Serializable {

    private long examId;

    private int type;

    private double score;
}
