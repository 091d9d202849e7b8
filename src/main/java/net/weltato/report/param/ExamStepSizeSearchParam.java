/*
 * Both criteria are boxed, so either can be left null.
 */
package net.weltato.report.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 分数段步长查询条件
 */
@Data
public class ExamStepSizeSearchParam implements Serializable {

    private Long examId;

    private Integer type;
}
