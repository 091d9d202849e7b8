/*
 * JPA entity for table cq_type_label_relate, pairing a typeCode with a baseType. defaultMark is a
 * primitive boolean, so it is false unless set. Lombok equality covers BaseEntity too.
 */
package net.weltato.common.question.entity;

import com.we.core.db.entity.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 题型与基础题型（单选、多选、判断、主观）的对应；defaultMark 为默认
 */
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@Table(name = "cq_type_label_relate")
public class CqTypeLabelRelateEntity extends BaseEntity {

    @Column
    private String typeCode;

    @Column
    private String baseType;

    @Column
    private boolean defaultMark;
}
