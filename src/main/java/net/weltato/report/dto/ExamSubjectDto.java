/*
 * One subject set in an exam: its category, term, topic pack, full and pass scores, excel name,
 * upload status, and an optional average.
 */
package net.weltato.report.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 考试科目
 */
@Data
public class ExamSubjectDto implements Serializable {

    private long id;

    private long examId;

    private int subjectCategory;

    private long subjectId;

    private int termId;

    private long topicPackId;

    private double score;

    private double passScore;

    private String excelName;

    private String subjectName;

    private String topicPackName;

    /**
     * 成绩上传状态
     */
    private int uploadStatus;

    /**
     * avgScore is boxed so it can be null, while the other numbers default to 0.
     */
    private Double avgScore;
}
