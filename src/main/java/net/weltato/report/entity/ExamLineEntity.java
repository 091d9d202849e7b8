/*
 * Maps one row of the pq_exam_line table: a named score line with its subject category, year,
 * score and sort position. Getters and setters expose the fields, and equals, canEqual and
 * hashCode add field-wise value equality on top of BaseEntity's own.
 */
package net.weltato.report.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 *考试分数线实体类
 */

@Entity
@Table(name = "pq_exam_line")
public class ExamLineEntity extends BaseEntity {

    @Column
    private String scoreLineName;
    @Column
    private int subjectCategory;
    @Column
    private int year;
    @Column
    private double score;
    @Column
    private int sort;


    public String getScoreLineName() {
        return scoreLineName;
    }

    public int getSubjectCategory() {
        return subjectCategory;
    }

    public int getYear() {
        return year;
    }

    public double getScore() {
        return score;
    }

    public int getSort() {
        return sort;
    }

    public void setScoreLineName(String scoreLineName) {
        this.scoreLineName = scoreLineName;
    }

    public void setSubjectCategory(int subjectCategory) {
        this.subjectCategory = subjectCategory;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public String toString() {
        return "ExamLineEntity(scoreLineName=" + this.getScoreLineName() + ", subjectCategory=" + this.getSubjectCategory() + ", year=" + this.getYear() + ", score=" + this.getScore() + ", sort=" + this.getSort() + ")";
    }

    /**
     * Equal only when canEqual holds from the other side, BaseEntity.equals passes and all five
     * fields match; a null name equals only another null name.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ExamLineEntity)) return false;
        final ExamLineEntity other = (ExamLineEntity) o;
        // Asking the other object keeps equals symmetric when a subclass narrows canEqual.
        if (!other.canEqual((Object) this)) return false;
        if (!super.equals(o)) return false;
        final Object thisScoreLineName = this.getScoreLineName();
        final Object otherScoreLineName = other.getScoreLineName();
        if (thisScoreLineName == null ? otherScoreLineName != null : !thisScoreLineName.equals(otherScoreLineName))
            return false;
        if (this.getSubjectCategory() != other.getSubjectCategory()) return false;
        if (this.getYear() != other.getYear()) return false;
        // Double.compare, unlike ==, treats NaN as equal to NaN and 0.0 as different from -0.0.
        if (Double.compare(this.getScore(), other.getScore()) != 0) return false;
        if (this.getSort() != other.getSort()) return false;
        return true;
    }

    /**
     * Subclasses that add fields should override this to reject plain ExamLineEntity instances.
     */
    protected boolean canEqual(Object other) {
        return other instanceof ExamLineEntity;
    }

    /**
     * Combines BaseEntity's hash with the same five fields equals compares, multiplying the
     * running result by 59 before each addition, so equal objects hash alike; a null name adds 0.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + super.hashCode();
        final Object scoreLineName = this.getScoreLineName();
        result = result * PRIME + (scoreLineName == null ? 0 : scoreLineName.hashCode());
        result = result * PRIME + this.getSubjectCategory();
        result = result * PRIME + this.getYear();
        final long scoreBits = Double.doubleToLongBits(this.getScore());
        // Xoring the high 32 bits into the low ones lets both halves of the double's bit pattern
        // affect the int, as Double.hashCode does.
        result = result * PRIME + (int) (scoreBits >>> 32 ^ scoreBits);
        result = result * PRIME + this.getSort();
        return result;
    }
}
