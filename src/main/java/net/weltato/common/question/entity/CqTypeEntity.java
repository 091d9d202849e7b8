/*
 * JPA entity for table cq_type, holding a question type's code, name and baseType, scoped to a
 * termId and a subjectId. Lombok equality includes BaseEntity's fields.
 */
package net.weltato.common.question.entity;

import com.we.core.db.entity.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 题型
 */
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@Table(name = "cq_type")
public class CqTypeEntity extends BaseEntity {

    @Column
    private String code;

    @Column
    private String name;

    @Column
    private String baseType;

    @Column
    private long termId;

    @Column
    private long subjectId;
}
