/*
 * Stores, per exam and type, the score width used to cut score bands.
 */
package net.weltato.report.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 分数段步长
 */
@Data
public class ExamStepSizeDto implements Serializable {

    private long id;

    private long examId;

    private int type;

    private double score;
}
