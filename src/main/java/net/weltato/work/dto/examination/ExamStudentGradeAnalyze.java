/*
 * Places a student's exam score beside the class maximum, minimum and average. The maximum,
 * minimum and student score are boxed and may be null, while the average and overRate default to
 * zero.
 */
package net.weltato.work.dto.examination;

import java.io.Serializable;

import lombok.Data;

/**
 * 学生的考试成绩详情：班级最高、最低、平均分及超过的比例
 */
@Data
public class ExamStudentGradeAnalyze implements Serializable {

    private String workName;

    private String takeTime;

    private double totalScore;

    private Double maxScore;

    private Double minScore;

    private double avgScore;

    private long studentId;

    private String fullName;

    private Double studentGainScore;

    /**
     * 超过班级学生的比例
     */
    private double overRate;
}
