/*
 * JPA entity for table cq_label, holding a label's code, name, type and intExtend number. Lombok
 * equality also compares the fields that BaseEntity contributes.
 */
package net.weltato.common.question.entity;

import com.we.core.db.entity.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 标签：难度（type diff，intExtend 为级别）、专题等
 */
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@Table(name = "cq_label")
public class CqLabelEntity extends BaseEntity {

    @Column
    private String code;

    @Column
    private String name;

    @Column
    private String type;

    @Column
    private int intExtend;
}
