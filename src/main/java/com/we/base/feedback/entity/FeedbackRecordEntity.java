/*
 * JPA-annotated entity mapped to table bf_feedback_record, with Lombok generating accessors,
 * equals, hashCode and toString; equality also compares BaseEntity's fields. The numeric columns
 * are primitives, so unset values read as 0 rather than null.
 */
package com.we.base.feedback.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
@Entity
@Table(name = "bf_feedback_record")
public class FeedbackRecordEntity extends BaseEntity {
    @Column
    private long typeId;
    @Column
    private long parentTypeId;
    @Column
    private long objectId;
    @Column
    private String origrnId;
    @Column
    private int moduleType;
    @Column
    private int subType;
    @Column
    private long userId;
    @Column
    private long schoolId;
    @Column
    private long classId;
    @Column
    private int state;
}
