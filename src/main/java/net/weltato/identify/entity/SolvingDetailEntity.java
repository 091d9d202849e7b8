package net.weltato.identify.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 识别记录的切题解题详情
 */
@Entity
@Table(name = "bi_solving_detail")
@Data
@EqualsAndHashCode(callSuper = true)
public class SolvingDetailEntity extends BaseEntity {
    /** 识别记录id */
    @Column
    private long identifyId;
    /** 解题详情（JSON） */
    @Column
    private String detail;
    /** 切题坐标（JSON） */
    @Column
    private String coordinate;
    /** 题目图片 */
    @Column
    private String imgPath;
    /** 创建人 */
    @Column
    private long createrId;
}
