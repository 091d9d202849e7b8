package net.weltato.base.pquestion.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 个人试题的标签
 */
@Entity
@Table(name = "pq_label_relate")
@Data
@EqualsAndHashCode(callSuper = true)
public class PersonLabelRelateEntity extends BaseEntity {
    /** 试题id */
    @Column
    private long questionId;
    /** 标签编码 */
    @Column
    private String code;
    /** 标签名称 */
    @Column
    private String name;
    /** 标签类型 */
    @Column
    private String typeCode;
    /** 标签值 */
    @Column
    private int intExtend;
}
