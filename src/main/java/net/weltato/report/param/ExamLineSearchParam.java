/*
 * Each criterion is boxed, so any of them can be left null.
 */
package net.weltato.report.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 系统分数线查询条件
 */
@Data
public class ExamLineSearchParam implements Serializable {

    private Integer year;

    private Integer subjectCategory;

    private Integer sort;
}
