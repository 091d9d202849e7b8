/*
 * Serializable record of one student's answer to one question; score is kept as a String and
 * correct as an int.
 */
package net.weltato.common.question.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 一道题的原始作答
 */
@Data
public class OriginAnswerSubmit implements Serializable {

    private long studentId;

    private String studentTrueName;

    private long questionId;

    private String answer;

    /**
     * 对错
     */
    private int correct;

    /**
     * 得分
     */
    private String score;
}
