/*
 * Links a question key to one knowledge point, which is named by a code string rather than a
 * numeric id.
 */
package net.weltato.work.dto.question;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 题目关联的知识点
 */
@Data
@NoArgsConstructor
public class QuestionKnowledgeRelateResult extends QuestionUnionPrimaryKey {

    private String knowledgeCode;

    private String name;

    /**
     * The only argument constructor sets just the key; knowledgeCode and name come through
     * setters.
     */
    public QuestionKnowledgeRelateResult(long questionId, int questionType) {
        super(questionId, questionType);
    }
}
