package net.weltato.identify.param;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 新增识别记录，同时是识别记录表（bi_identify_topic）的行。solvingDetail、coordinate 存入解题详情表，
 * subjectName 只用来查学科id，三者都不是本表的列。
 */
@Entity
@Table(name = "bi_identify_topic")
@Data
@EqualsAndHashCode(callSuper = true)
public class IdentifyTopicParam extends BaseEntity {
    /** 识别人 */
    @Column
    private long createrId;
    /** 来源类型（SourceType） */
    @Column
    private int type;
    /** 学科id */
    @Column
    private long subjectId;
    /** 题目图片 */
    @Column
    private String imgPath;
    /** 是否未识别出内容（1-是） */
    @Column
    private int identifyEmpty;
    /** 学科名称，有值时按名称查学科id */
    @Transient
    private String subjectName;
    /** 解题详情（JSON） */
    @Transient
    private String solvingDetail;
    /** 切题坐标（JSON） */
    @Transient
    private String coordinate;
}
