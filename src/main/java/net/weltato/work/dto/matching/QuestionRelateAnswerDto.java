/*
 * Pairs one homework question, with its order, question number, score and type codes, with a
 * student's outcome on it: the correctness code, the excellent-answer flag, and the student's name
 * and avatar for display.
 */
package net.weltato.work.dto.matching;

import java.io.Serializable;

import lombok.Data;

/**
 * 作业题目及学生的作答结果
 */
@Data
public class QuestionRelateAnswerDto implements Serializable {

    private long questionId;

    private int orderNumber;

    /**
     * 题号
     */
    private int orderQuestionNo;

    private double score;

    private String typeCode;

    private String baseType;

    /**
     * 作答对错，见 AnswerCorrectEnum
     */
    private int isCorrect;

    /**
     * 是否优秀作答
     */
    private int excellentAnswer;

    private String studentName;

    private String studentAvatar;
}
