/*
 * Carries one corrected student answer, identified by answer id together with work, release and
 * question. The correct field holds the correction result and gainScore holds the points given.
 */
package net.weltato.business.matching.param.base;

import java.io.Serializable;

import lombok.Data;

/**
 * 修正学生作答
 */
@Data
public class StudentAnswerHandleParam implements Serializable {
    /** 作答id */
    private long answerId;
    private long workId;
    private long releaseId;
    /** 小题id */
    private long questionId;
    /** 答案 */
    private String answer;
    /** 批改结果 */
    private int correct;
    /** 得分 */
    private double gainScore;
}
