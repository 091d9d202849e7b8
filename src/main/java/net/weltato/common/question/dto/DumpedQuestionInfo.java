/*
 * Serializable bean for one question placed within a paper; Lombok @Data adds accessors, equals
 * and hashCode.
 */
package net.weltato.common.question.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 试卷中的一道题（题目、父题、题号、分值）
 */
@Data
public class DumpedQuestionInfo implements Serializable {

    private long questionId;

    private long parentQuestionId;

    /**
     * 题号
     */
    private Integer orderNumber;

    private double score;
}
