/*
 * Adds a question number and two rates to a question with its parent; QuestionStudentScoreRate
 * extends it with a student id.
 */
package net.weltato.work.dto.question;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 题目的得分率、正确率（百分数）
 */
@Data
@NoArgsConstructor
public class QuestionScoringRate extends QuestionParentInfo {

    /**
     * 题号
     */
    private int questionNo;

    private double scoringRate;

    private double correctRate;

    /**
     * Key-and-parent form: questionNo and both rates stay 0 until set.
     */
    public QuestionScoringRate(long questionId, int questionType, long parentQuestionId) {
        super(questionId, questionType, parentQuestionId);
    }

    /**
     * Passes the key and parent up to QuestionParentInfo, then sets the number and rates here.
     */
    public QuestionScoringRate(long questionId, int questionType, long parentQuestionId, int questionNo,
            double scoringRate, double correctRate) {
        super(questionId, questionType, parentQuestionId);
        this.questionNo = questionNo;
        this.scoringRate = scoringRate;
        this.correctRate = correctRate;
    }
}
