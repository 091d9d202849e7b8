/*
 * Serializable bean for one question-to-ability link plus the ability's name; questionId is a
 * nullable Long.
 */
package net.weltato.common.question.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 题目与能力的关系
 */
@Data
public class QuestionAbilityRelateDto implements Serializable {

    private long id;

    private Long questionId;

    private long abilityId;

    private String name;

    private int source;
}
