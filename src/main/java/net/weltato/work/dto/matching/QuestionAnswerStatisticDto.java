/*
 * Summarises answers to one question across students: its position and type codes, correct rate,
 * submitted, marked and unmarked counts, and whether one chosen student's answer is marked.
 */
package net.weltato.work.dto.matching;

import java.io.Serializable;

import lombok.Data;

/**
 * 一道题的作答统计：正确率、已批、未批、提交数
 */
@Data
public class QuestionAnswerStatisticDto implements Serializable {

    private long questionId;

    /**
     * Links the question to its parent question, as in the grouping done by ParentQuestion.
     */
    private long parentQuestionId;

    private int orderNumber;

    private int orderQuestionNo;

    private String typeCode;

    private String baseType;

    /**
     * 正确率（百分数）
     */
    private int correctRate;

    private int submitCount;

    private int markingCount;

    private int noMarkingCount;

    /**
     * 指定学生这道题已批完
     */
    private boolean currentAnswerMark;
}
