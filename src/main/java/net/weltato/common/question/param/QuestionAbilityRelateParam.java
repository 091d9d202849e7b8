/*
 * Serializable query input that can hold one questionId, a list of question ids, an abilityId and
 * a source.
 */
package net.weltato.common.question.param;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 题目与能力关系的查询条件
 */
@Data
public class QuestionAbilityRelateParam implements Serializable {

    private Long questionId;

    private List<Long> questionIdList;

    private long abilityId;

    private int source;
}
