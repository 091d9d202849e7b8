/*
 * Adds a parent question id to a question key; QuestionScoringRate and QuestionStudentScoreRate
 * build on it.
 */
package net.weltato.work.dto.question;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 小题及其父题：父题id 为 0 时没有父题
 */
@Data
@NoArgsConstructor
public class QuestionParentInfo extends QuestionUnionPrimaryKey {

    /**
     * As a primitive long, an unset parent reads as 0, the same value that means no parent.
     */
    private long parentQuestionId;

    public QuestionParentInfo(long questionId, int questionType, long parentQuestionId) {
        super(questionId, questionType);
        this.parentQuestionId = parentQuestionId;
    }
}
