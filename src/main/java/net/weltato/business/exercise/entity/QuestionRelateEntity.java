/*
 * Maps one row of be_question_relate, tying a questionId to a workId and an exerciseId; Lombok
 * equality also covers the fields inherited from BaseEntity.
 */
package net.weltato.business.exercise.entity;

import com.we.core.db.entity.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import javax.persistence.Column;
import javax.persistence.Table;

/**
 * <p>
 * 题目关联
 * </p>
 *
 */
@Table(name = "be_question_relate")
@Data
@EqualsAndHashCode(callSuper = true)
public class QuestionRelateEntity extends BaseEntity {
    @Column
    private  long workId;
    @Column
    private  long exerciseId;
    @Column
    private  long questionId;
    @Column
    private  long parentQuestionId;
    @Column
    private  int orderNumber;
    /**
     * score is a float while lxScore is an int, so the two columns hold different precision.
     */
    @Column
    private  float score;
    @Column
    private  int lxScore;
    @Column
    private  int questionType;
    @Column
    private  String baseType;

    @Column
    private  int orderQuestionNo;
    @Column
    private  long grandfatherId;
    /**
     * grandfatherName is text stored beside the numeric grandfatherId.
     */
    @Column
    private  String grandfatherName;
    @Column
    private  int chooseDo;
}
