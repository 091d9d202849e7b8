/*
 * JPA mapping of a row in br_release_agent that assigns a student's task in a work to a proxy
 * marker. Each row names one student and one task, so a marker with five students has five rows.
 */
package com.we.base.release.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 代批：作业的代批人及分给他的学生任务
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Entity
@Table(name = "br_release_agent")
public class ReleaseAgentEntity extends BaseEntity {
    @Column
    private long workId;
    /** 0 表示尚未分配到发布 */
    @Column
    private long releaseId;
    /** 代批人 */
    @Column
    private long agentUserId;
    @Column
    private long taskId;
    /** 学生 */
    @Column
    private long userId;
    @Column
    private long createrId;
}
