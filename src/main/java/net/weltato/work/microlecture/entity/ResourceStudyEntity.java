package net.weltato.work.microlecture.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 学生资源学习记录表
 */
@Entity
@Table(name = "mw_resource_study")
@Data
@EqualsAndHashCode(callSuper = true)
public class ResourceStudyEntity extends BaseEntity {
    /** 微课学生关联ID */
    @Column
    private long releaseId;
    /** 微课任务ID */
    @Column
    private long taskId;
    /** 微课id,冗余 */
    @Column
    private long workId;
    /** 资源ID */
    @Column
    private long resourceId;
    //类型:微课1，文库2，精讲3
    @Column
    private int resourceType;
    //学习进度
    @Column
    private Double studySchedule;
    //学习次数
    @Column
    private int studyNumber;
    //使用时长 单位秒(本地缓存)
    @Column
    private int useTime;
    /** 创建人id */
    @Column
    private long createrId;
}
