/*
 * JPA mapping of a row in bf_feedback_type. FeedbackTypeDto carries the same columns plus id and
 * createTime, and FeedbackTypeAddParam carries the same columns without them.
 */
package com.we.base.feedback.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 反馈类型
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Entity
@Table(name = "bf_feedback_type")
public class FeedbackTypeEntity extends BaseEntity {
    @Column
    private String name;
    /** 父类型，0 为一级类型 */
    @Column
    private long parentId;
    @Column
    private int moduleType;
    @Column
    private int orderNumber;
}
