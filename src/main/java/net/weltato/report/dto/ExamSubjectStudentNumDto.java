/*
 * How many students took one subject within a subject category, with the subject's name.
 */
package net.weltato.report.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 科目参考人数
 */
@Data
public class ExamSubjectStudentNumDto implements Serializable {

    private int subjectId;

    private String subjectName;

    private int subjectCategory;

    private int studentNumber;
}
