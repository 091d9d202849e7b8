package net.weltato.work.microlecture.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 视频观看日志表
 */
@Entity
@Table(name = "mw_video_log")
@Data
@EqualsAndHashCode(callSuper = true)
public class VideoLogEntity extends BaseEntity {
    /** 微课学生关联ID */
    @Column
    private long releaseId;
    /** 微课任务ID */
    @Column
    private long taskId;
    /** 微课id,冗余 */
    @Column
    private long workId;
    //资源类型,微课是固定的1,
    @Column
    private int resourceType;
    /** 资源ID */
    @Column
    private long resourceId;
   //开始百分比 0 ~ 100
    @Column
    private int beginSchedule;
    //结束百分比 0 ~ 100
    @Column
    private int endSchedule;
    /** 创建人id */
    @Column
    private long createrId;
}
