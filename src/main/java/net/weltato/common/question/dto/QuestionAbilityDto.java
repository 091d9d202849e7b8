/*
 * Serializable bean holding a question's subject ability and investigation ability as strings,
 * with Lombok accessors.
 */
package net.weltato.common.question.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 题目的学科能力与考查能力
 */
@Data
public class QuestionAbilityDto implements Serializable {

    private long questionId;

    private String subjectAbility;

    private String investigationAbility;
}
