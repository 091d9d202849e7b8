/*
 * JPA entity for table cq_cq_option's rows: each row is one option value of a question with its
 * correctFlag. Lombok equality also compares the fields that BaseEntity contributes.
 */
package net.weltato.common.question.entity;

import com.we.core.db.entity.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 选择题的选项
 */
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@Table(name = "cq_option")
public class CqOptionEntity extends BaseEntity {

    @Column
    private long questionId;

    @Column
    private String optionVal;

    @Column
    private int correctFlag;
}
