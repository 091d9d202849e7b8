/*
 * Carries the same fields as ExamStepSizeAddParam, plus the row id.
 */
package net.weltato.report.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 修改分数段步长
 */
@Data
public class ExamStepSizeUpdateParam implements Serializable {

    private long id;

    private long examId;

    private int type;

    private double score;
}
