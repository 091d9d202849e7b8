/*
 * Maps one row of the pq_exam_score_detail table: one question's result under an exam score, with
 * the question id, its pack id, its position, its full and gained marks and the answer. Getters
 * and setters expose these fields, and equals, canEqual and hashCode add value equality over them
 * on top of BaseEntity.
 */
package net.weltato.report.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "pq_exam_score_detail" )
public class ExamScoreDetailEntity extends BaseEntity {


    @Column
    private long examScoreId;
    @Column
    private long questionId;
    @Column
    private String topicPackId;//uuid  题目包id
    @Column
    private int sort;//题目序号
    @Column
    private double score;//题目分值
    /**
     * Held apart from score, so a question worth 5 can record, for example, 3 gained.
     */
    @Column
    private double gainScore;//获得分数
    @Column
    private String answer;//设置答案
    @Column
    private long createrId;



    public long getExamScoreId() {
        return examScoreId;
    }

    public long getQuestionId() {
        return questionId;
    }

    public String getTopicPackId() {
        return topicPackId;
    }

    public int getSort() {
        return sort;
    }

    public double getScore() {
        return score;
    }

    public double getGainScore() {
        return gainScore;
    }

    public String getAnswer() {
        return answer;
    }

    public void setExamScoreId(long examScoreId) {
        this.examScoreId = examScoreId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public void setTopicPackId(String topicPackId) {
        this.topicPackId = topicPackId;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setGainScore(double gainScore) {
        this.gainScore = gainScore;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    @Override
    public String toString() {
        return "ExamScoreDetailEntity(examScoreId=" + this.getExamScoreId() + ", questionId=" + this.getQuestionId() + ", topicPackId=" + this.getTopicPackId() + ", sort=" + this.getSort() + ", score=" + this.getScore() + ", gainScore=" + this.getGainScore() + ", answer=" + this.getAnswer() + ")";
    }

    /**
     * Equal only when canEqual holds from the other side, BaseEntity.equals passes and the seven
     * fields printed by toString match; two null topicPackId or answer values count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ExamScoreDetailEntity)) return false;
        final ExamScoreDetailEntity other = (ExamScoreDetailEntity) o;
        // Asking the other object keeps equals symmetric if a subclass narrows canEqual.
        if (!other.canEqual((Object) this)) return false;
        if (!super.equals(o)) return false;
        if (this.getExamScoreId() != other.getExamScoreId()) return false;
        if (this.getQuestionId() != other.getQuestionId()) return false;
        final Object thisTopicPackId = this.getTopicPackId();
        final Object otherTopicPackId = other.getTopicPackId();
        if (thisTopicPackId == null ? otherTopicPackId != null : !thisTopicPackId.equals(otherTopicPackId))
            return false;
        if (this.getSort() != other.getSort()) return false;
        // Double.compare, not ==, so NaN matches NaN and 0.0 differs from -0.0.
        if (Double.compare(this.getScore(), other.getScore()) != 0) return false;
        if (Double.compare(this.getGainScore(), other.getGainScore()) != 0) return false;
        final Object thisAnswer = this.getAnswer();
        final Object otherAnswer = other.getAnswer();
        if (thisAnswer == null ? otherAnswer != null : !thisAnswer.equals(otherAnswer)) return false;
        return true;
    }

    /**
     * Subclasses that add fields should override this to reject plain ExamScoreDetailEntity
     * instances.
     */
    protected boolean canEqual(Object other) {
        return other instanceof ExamScoreDetailEntity;
    }

    /**
     * Built from BaseEntity's hash and the same seven fields equals compares, multiplying the
     * running result by 59 before each addition, so objects that are equal hash alike.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + super.hashCode();
        final long examScoreIdValue = this.getExamScoreId();
        // Folds the long into an int by xoring its high and low 32 bits, as Long.hashCode does: id
        // 1 gives 1, and 4294967296 (1 shifted left 32) also gives 1.
        result = result * PRIME + (int) (examScoreIdValue >>> 32 ^ examScoreIdValue);
        final long questionIdValue = this.getQuestionId();
        result = result * PRIME + (int) (questionIdValue >>> 32 ^ questionIdValue);
        final Object topicPackId = this.getTopicPackId();
        // A null topicPackId adds 0, matching equals treating two nulls as equal.
        result = result * PRIME + (topicPackId == null ? 0 : topicPackId.hashCode());
        result = result * PRIME + this.getSort();
        // The double's raw bits from doubleToLongBits go through the same fold, matching
        // Double.hashCode.
        final long scoreBits = Double.doubleToLongBits(this.getScore());
        result = result * PRIME + (int) (scoreBits >>> 32 ^ scoreBits);
        final long gainScoreBits = Double.doubleToLongBits(this.getGainScore());
        result = result * PRIME + (int) (gainScoreBits >>> 32 ^ gainScoreBits);
        final Object answer = this.getAnswer();
        result = result * PRIME + (answer == null ? 0 : answer.hashCode());
        return result;
    }
}
