/*
 * Answering statistics for one release: answer and correct counts, rates, the question count, and
 * a type for single-question works.
 */
package net.weltato.work.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 一次作业的作答行为：作答人数、正确数、正确率，单题作业的题型
 */
@Data
public class ReleaseActionInfo implements Serializable {

    private Long releaseId;

    /**
     * Number of students who submitted.
     */
    private long subStudentNumber;

    private long correctNumber;

    /**
     * 正确率（百分数）
     */
    private double correctRate;

    /**
     * 多题作业中客观题的正确率
     */
    private double subjectiveCorrectRate;

    /**
     * typeCode and typeName belong to the single-question case.
     */
    private long questionNumber;

    private String typeCode;

    private String typeName;
}
