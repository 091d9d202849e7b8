package net.weltato.wrong.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 错题微课的分享
 */
@Entity
@Table(name = "bw_microlecture_share")
@Data
@EqualsAndHashCode(callSuper = true)
public class MicrolectureShareEntity extends BaseEntity {
    /** 错题id */
    @Column
    private long wrongId;
    /** 微课资源id */
    @Column
    private long assetId;
    /** 题目id */
    @Column
    private long questionId;
    /** 题库类型 */
    @Column
    private int questionType;
    /** 分享范围类型（ShareRangeEnum） */
    @Column
    private int scopeType;
    /** 分享范围id（学校id或地区编码） */
    @Column
    private String scopeId;
    /** 分享id */
    @Column
    private long shareId;
    /** 分享老师 */
    @Column
    private long createrId;
    /** 点击次数 */
    @Column
    private int clickNumber;
}
