/*
 * Collects a student's learning analysis: homework and self-assessment totals with finished
 * counts, the practice question count, micro-lecture count and detail, and three per-subject lists
 * of StudentAnalysisCountDto for homework, self-assessment and practice. The lists start as empty
 * ArrayLists rather than null, so callers can add rows at once.
 */
package net.weltato.work.dto.parents;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 学生学习分析：作业、自主测评、练习、微课
 */
@Data
public class StudentAnalysisDto implements Serializable {

    private long workTotalNumber;

    private long workFinishedNumber;

    private long filkerEvaluationTotalNumber;

    private long filkerEvaluationFinishedNumber;

    /**
     * 练习题题量
     */
    private int smallExerciseQuestionNumber;

    private int microLectureNumber;

    /**
     * Views split by topic and knowledge point, next to the single microLectureNumber count.
     */
    private MicroLectureStudyDetail microLectureStudyDetail;

    /**
     * 按学科的作业分析
     */
    private List<StudentAnalysisCountDto> allWorkAnalysisList = new ArrayList<>();

    /**
     * 按学科的自主测评分析
     */
    private List<StudentAnalysisCountDto> allFlickerAnalysisList = new ArrayList<>();

    /**
     * 按学科的练习分析
     */
    private List<StudentAnalysisCountDto> allExerciseAnalysisList = new ArrayList<>();
}
