package net.weltato.business.matching.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 考试中心
 */
@Entity
@Table(name = "be_examination_center")
@Data
@EqualsAndHashCode(callSuper = true)
public class ExaminationCenterEntity extends BaseEntity {
    /** 考试对应的作业 */
    @Column
    private long workId;
    /** 原套卷id */
    @Column
    private long sourceId;
    /** 考试名称 */
    @Column
    private String examName;
    /** 考试类型 */
    @Column
    private int examType;
    /** 考试场景 */
    @Column
    private int sceneType;
    /** 创建人 */
    @Column
    private long createrId;
}
