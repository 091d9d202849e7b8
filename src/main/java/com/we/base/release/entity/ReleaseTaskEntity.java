/*
 * JPA mapping of a row in br_release_task, one per student in a release, holding the student's
 * answer and confirmation states, time spent and submit time. state and stateType take
 * AssignmentSheetStateEnum keys, for example 5 for confirmed.
 */
package com.we.base.release.entity;

import com.we.core.db.entity.BaseEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 发布任务：发布中每个学生一条
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Entity
@Table(name = "br_release_task")
public class ReleaseTaskEntity extends BaseEntity {
    @Column
    private long releaseId;
    /** 学生 */
    @Column
    private long userId;
    /** 作答状态 */
    @Column
    private int state;
    /** 确认状态 */
    @Column
    private int stateType;
    /**
     * These five columns repeat the release's own values of the same names.
     */
    @Column
    private int objectType;
    @Column
    private int moduleType;
    @Column
    private int productType;
    @Column
    private long termId;
    @Column
    private long subjectId;
    /** 发布者 */
    @Column
    private long createrId;
    /** 用时（秒） */
    @Column
    private int useTime;
    /** 提交时间 */
    @Column
    private Date subTime;
    /** 答题模式 */
    @Column
    private int extend4;
    /** 确认人 */
    @Column
    private long extend5;
}
