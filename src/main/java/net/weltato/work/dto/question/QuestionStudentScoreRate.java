/*
 * Per-student form of QuestionScoringRate: the same key, parent, number and rates, plus the
 * student id.
 */
package net.weltato.work.dto.question;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 学生在一道题上的得分率、正确率
 */
@Data
@NoArgsConstructor
public class QuestionStudentScoreRate extends QuestionScoringRate {

    private long studentId;

    /**
     * Key-and-parent form: studentId, number and rates stay 0 until set.
     */
    public QuestionStudentScoreRate(long questionId, int questionType, long parentQuestionId) {
        super(questionId, questionType, parentQuestionId);
    }

    public QuestionStudentScoreRate(long questionId, int questionType, long parentQuestionId, int questionNo,
            double scoringRate, double correctRate, long studentId) {
        // Each constructor in the chain sets only its own fields: QuestionUnionPrimaryKey the key,
        // QuestionParentInfo the parent, QuestionScoringRate the number and rates.
        super(questionId, questionType, parentQuestionId, questionNo, scoringRate, correctRate);
        this.studentId = studentId;
    }
}
