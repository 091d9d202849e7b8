/*
 * A subject's top score in an exam, with the schools and classes that reach it each held as a
 * single string.
 */
package net.weltato.report.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 科目最高分及所在学校、班级
 */
@Data
public class MaxSubjectScoreDto implements Serializable {

    private long examId;

    private int subjectId;

    private String subjectName;

    private int subjectCategory;

    private double totalScore;

    private String schoolNames;

    private String classNames;
}
