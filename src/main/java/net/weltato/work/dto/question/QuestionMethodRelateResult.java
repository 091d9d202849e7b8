/*
 * Links a question, keyed by id and type through QuestionUnionPrimaryKey, to one method point's id
 * and name.
 */
package net.weltato.work.dto.question;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 题目关联的方法点
 */
@Data
@NoArgsConstructor
public class QuestionMethodRelateResult extends QuestionUnionPrimaryKey {

    private long methodId;

    private String name;

    /**
     * Key-only form: methodId stays 0 and name stays null until set.
     */
    public QuestionMethodRelateResult(long questionId, int questionType) {
        super(questionId, questionType);
    }

    /**
     * Sets the key in the parent class first, then the method fields.
     */
    public QuestionMethodRelateResult(long questionId, int questionType, long methodId, String name) {
        super(questionId, questionType);
        this.methodId = methodId;
        this.name = name;
    }
}
