/*
 * Counts of one student's tasks for the day, from works and self-evaluations (total and finished)
 * to exercise questions, micro-lectures and wrong questions.
 */
package net.weltato.work.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 学生当天的任务：作业、自主测评（总数含未完成及当天完成）、练习、微课、错题
 */
@Data
public class StudentDailyWorkDto implements Serializable {

    private long workTotalNumber;

    private long workFinishedNumber;

    private long filkerEvaluationTotalNumber;

    private long filkerEvaluationFinishedNumber;

    /**
     * These count questions, unlike the task counts above.
     */
    private int smallExerciseQuestionNumber;

    private int knowledgeSuggestQuestionNumber;

    private int microLectureNumber;

    /**
     * A long, like the work counts.
     */
    private long wrongNumber;
}
