/*
 * Serializable input for adding one question-ability link; questionId is a nullable Long.
 */
package net.weltato.common.question.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 新增题目与能力的关系
 */
@Data
public class QuestionAbilityRelateAddParam implements Serializable {

    private Long questionId;

    private long abilityId;

    private int source;
}
