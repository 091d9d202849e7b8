/*
 * Holds the common part of one question's answer detail: the question id, order number, full
 * question, correct answer text and correct rate, plus an image path used for classroom questions.
 */
package net.weltato.work.dto.matching;

import java.io.Serializable;

import lombok.Data;
import net.weltato.work.dto.QuestionCommonDetailDto;

/**
 * 一道题的作答详情的公共部分：题目、题号、正确答案、正确率
 */
@Data
public class CommonQuestionAnswerDetailDto implements Serializable {

    private long questionId;

    /**
     * 题号
     */
    private int orderNumber;

    private QuestionCommonDetailDto question;

    /**
     * 正确答案
     */
    private String answer;

    /**
     * 正确率（百分数）
     */
    private double correctRate;

    /**
     * 课堂题目的图片地址
     */
    private String relativePath;
}
