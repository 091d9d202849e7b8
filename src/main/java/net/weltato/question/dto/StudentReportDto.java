/*
 * Carries one student's report within a transcript, with the exam and class it belongs to and
 * paths to its document and file.
 */
package net.weltato.question.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 学生成绩报告
 */
@Data
public class StudentReportDto implements Serializable {

    private long id;

    private long transcriptId;

    private long examId;

    private long classId;

    private long studentId;

    private String studentName;

    private String docPath;

    private String filePath;
}
