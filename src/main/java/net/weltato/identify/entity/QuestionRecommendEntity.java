package net.weltato.identify.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 题目的推荐练习题
 */
@Entity
@Table(name = "pti_question_recommend")
@Data
@EqualsAndHashCode(callSuper = true)
public class QuestionRecommendEntity extends BaseEntity {
    /** 题目id */
    @Column
    private long questionId;
    /** 推荐题目id */
    @Column
    private long recommendQuestionId;
    /** 推荐题目的题库类型（ThirdpartTypeEnum） */
    @Column
    private int recommendQuestionType;
}
