/*
 * JPA mapping of a row in br_release: one work sent to one receiver. Besides the no-argument
 * constructor that JPA requires, a second constructor builds a probe row from ReleaseExist that
 * holds only the five identifying columns.
 */
package com.we.base.release.entity;

import com.we.base.release.param.ReleaseExist;
import com.we.core.db.entity.BaseEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 发布：一份作业发给一个接收者（班级）
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Entity
@Table(name = "br_release")
@NoArgsConstructor
public class ReleaseEntity extends BaseEntity {
    /** 作业id */
    @Column
    private long objectId;
    /** 作业类型 */
    @Column
    private int objectType;
    /** 模块 */
    @Column
    private int moduleType;
    /** 产品 */
    @Column
    private int productType;
    /** 发布者 */
    @Column
    private long senderId;
    /** 发布者类型 */
    @Column
    private int senderType;
    /** 接收者，班级发布时为班级id */
    @Column
    private long receiverId;
    /** 接收者类型 */
    @Column
    private int receiverType;
    @Column
    private long termId;
    @Column
    private long subjectId;
    /** 发布时间 */
    @Column
    private Date releaseTime;
    /** 截止时间 */
    @Column
    private Date endTime;
    @Column
    private long createrId;
    /** 作业名称 */
    @Column
    private String extend1;
    /** 答题模式 */
    @Column
    private String extend2;
    @Column
    private String extend3;

    /**
     * The lookup row for an existence check: only the identifying columns are set.
     */
    public ReleaseEntity(ReleaseExist releaseExist) {
        // Only these five fields are copied; moduleType, senderId, termId, the dates and the other
        // columns stay at 0 or null. A ReleaseExist with receiverType 2 and productType 1 yields a
        // probe for a class release of WISDOMEDUCATION. A null releaseExist throws
        // NullPointerException here.
        this.objectId = releaseExist.getObjectId();
        this.objectType = releaseExist.getObjectType();
        this.receiverId = releaseExist.getReceiverId();
        this.receiverType = releaseExist.getReceiverType();
        this.productType = releaseExist.getProductType();
    }
}
