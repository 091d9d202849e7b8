package net.weltato.work.microlecture.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 学生在本文档中获取任意接触的资源记录日志表,(排除视频)。
 */
@Entity
@Table(name = "mw_resource_log")
@Data
@EqualsAndHashCode(callSuper = true)
public class ResourceLogEntity extends BaseEntity {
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
    //类型:文库为2，精讲为3
    @Column
    private int resourceType;
    //使用时长 单位秒(本地缓存)
    @Column
    private int useTime;
    /** 创建人id */
    @Column
    private long createrId;
}
