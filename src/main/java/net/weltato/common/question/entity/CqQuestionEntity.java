/*
 * JPA entity for table cq_question, with one row per question. Unlike CqQuestionDto, parentId here
 * is a primitive long, so an unset parent is 0 and never null. The counters, score and audit
 * status are primitives too, so each defaults to 0. Lombok equality also covers the fields
 * inherited from BaseEntity.
 */
package net.weltato.common.question.entity;

import com.we.core.db.entity.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 题目
 */
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@Table(name = "cq_question")
public class CqQuestionEntity extends BaseEntity {

    @Column
    private long parentId;

    @Column
    private long termId;

    @Column
    private long subjectId;

    @Column
    private String title;

    @Column
    private String typeCode;

    @Column
    private String baseType;

    @Column
    private int optionNumber;

    @Column
    private int subquestionNumber;

    @Column
    private int suggestTime;

    @Column
    private float score;

    @Column
    private int thirdpartyType;

    @Column
    private int auditStatus;

    @Column
    private long createrId;

    @Column
    private int orderNumber;

    @Column
    private int useNumber;

    @Column
    private String originId;

    @Column
    private String navigationCode;
}
