/*
 * Maps one row of mw_resouce_relate, tying a work to a related resource by type and id, with an
 * order number and the creator's id.
 */
package net.weltato.work.microlecture.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 资源之间的关系表
 */
@Entity
@Table(name = "mw_resouce_relate")
@Data
@EqualsAndHashCode(callSuper = true)
public class ResouceRelateEntity extends BaseEntity {

    /**
     * Work id shared by all relation rows of one work.
     */
    @Column
    private long workId;

    //类型:文库为2，精讲为3
    @Column
    private int resourceType;

    /** 资源ID */
    @Column
    private long resourceId;

    //顺序,精讲资源需要,从1开始
    @Column
    private int orderNumber;
    /** 创建人id */
    @Column
    private long createrId;
}
