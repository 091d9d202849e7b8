/*
 * JPA entity for table cq_question_ability_relate, linking a questionId to an abilityId and
 * tagging the link with a numeric source. Lombok equality includes BaseEntity's fields.
 */
package net.weltato.common.question.entity;

import com.we.core.db.entity.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 题目与能力的关系
 */
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@Table(name = "cq_question_ability_relate")
public class QuestionAbilityRelateEntity extends BaseEntity {

    @Column
    private long questionId;

    @Column
    private long abilityId;

    @Column
    private int source;
}
