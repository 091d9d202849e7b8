/*
 * JPA entity for table cq_question_method_relate, linking a questionId to a methodId and tagging
 * the link with a numeric source. Lombok equality includes BaseEntity's fields.
 */
package net.weltato.common.question.entity;

import com.we.core.db.entity.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 题目与方法的关系
 */
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@Table(name = "cq_question_method_relate")
public class QuestionMethodRelateEntity extends BaseEntity {

    @Column
    private long questionId;

    @Column
    private long methodId;

    @Column
    private int source;
}
