/*
 * Carries one question of the bank as a plain Serializable bean, with Lombok @Data generating
 * accessors, equals, hashCode and toString.
 */
package net.weltato.common.question.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 题库中的题目
 */
@Data
public class CqQuestionDto implements Serializable {

    /**
     * id and parentId are boxed Longs, so either can be null, unlike the primitive ids below,
     * which default to 0.
     */
    private Long id;

    private Long parentId;

    private long termId;

    private long subjectId;

    private String title;

    private String typeCode;

    private String baseType;

    private int optionNumber;

    private int subquestionNumber;

    private int suggestTime;

    private float score;

    private int thirdpartyType;

    /**
     * 审核状态
     */
    private int auditStatus;

    private long createrId;

    private int orderNumber;

    private int useNumber;

    private String originId;

    private String navigationCode;
}
