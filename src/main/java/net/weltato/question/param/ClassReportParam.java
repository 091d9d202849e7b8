/*
 * Filters student reports by transcript; a null or zero class or student id leaves that filter
 * off.
 */
package net.weltato.question.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 学生成绩报告查询条件
 */
@Data
public class ClassReportParam implements Serializable {

    private long transcriptId;

    private Long classId;

    private Long studentId;
}
