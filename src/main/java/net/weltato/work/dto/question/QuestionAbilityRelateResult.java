/*
 * Links a question, keyed by id and type through QuestionUnionPrimaryKey, to one ability point's
 * id and name.
 */
package net.weltato.work.dto.question;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 题目关联的能力点
 */
@Data
@NoArgsConstructor
public class QuestionAbilityRelateResult extends QuestionUnionPrimaryKey {

    private long abilityId;

    private String name;

    /**
     * Key-only form: abilityId stays 0 and name stays null until set.
     */
    public QuestionAbilityRelateResult(long questionId, int questionType) {
        super(questionId, questionType);
    }

    /**
     * Sets the key in the parent class first, then the ability fields.
     */
    public QuestionAbilityRelateResult(long questionId, int questionType, long abilityId, String name) {
        super(questionId, questionType);
        this.abilityId = abilityId;
        this.name = name;
    }
}
