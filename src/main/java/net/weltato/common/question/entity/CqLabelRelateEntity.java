/*
 * JPA entity for table cq_label_relate, joining a questionId to a label by its labelCode rather
 * than its id, along with a typeCode. Lombok equality includes BaseEntity's fields.
 */
package net.weltato.common.question.entity;

import com.we.core.db.entity.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 题目与标签的关系
 */
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@Table(name = "cq_label_relate")
public class CqLabelRelateEntity extends BaseEntity {

    @Column
    private long questionId;

    @Column
    private String labelCode;

    @Column
    private String typeCode;
}
