/*
 * One student's results in one exam: total and summed scores, class and grade rankings, a single
 * subject name, and the per-subject rows as ExamScoreDto.
 */
package net.weltato.report.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 学生的一次考试成绩
 */
@Data
public class ExamScoreBizDto implements Serializable {

    private long examId;

    private String examName;

    private String studentNumber;

    private String studentName;

    private long schoolId;

    private long classId;

    private double studentTotalScore;

    /**
     * studentCountScore is kept apart from studentTotalScore, mirroring the two separate fields in
     * ExamScoreDto.
     */
    private double studentCountScore;

    private int subjectNumber;

    private int examClassRanking;

    private int examGradeRanking;

    private String oneSubjectName;

    private List<ExamScoreDto> examScoreDtos;
}
