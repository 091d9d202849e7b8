/*
 * All three criteria are boxed, so each can be left null.
 */
package net.weltato.report.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 考试科目查询条件
 */
@Data
public class ExamSubjectSearchParam implements Serializable {

    private Long examId;

    private Integer subjectId;

    private Integer subjectCategory;
}
