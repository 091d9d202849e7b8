/*
 * Carries the same fields as ExamSubjectAddParam, with id naming the row to change.
 */
package net.weltato.report.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 修改考试科目
 */
@Data
public class ExamSubjectUpdateParam implements Serializable {

    /**
     * A primitive long, so an unset id reads as 0.
     */
    private long id;

    private long examId;

    private int subjectCategory;

    private long subjectId;

    private int termId;

    private long topicPackId;

    private double score;

    private double passScore;

    private String excelName;
}
