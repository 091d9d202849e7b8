package net.weltato.integration.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 学生一次练习提交给第三方后的正确率汇总
 */
@Entity
@Table(name = "cqi_accuracy_summary")
@Data
@EqualsAndHashCode(callSuper = true)
public class AccuracySummaryEntity extends BaseEntity {
    /** 练习id */
    @Column
    private long exerciseId;
    /** 学生id */
    @Column
    private long studentId;
    /** 题库类型 */
    @Column
    private int thirdpartyType;
    /** 第三方试卷id */
    @Column
    private String thirdpartyExamId;
    /** 正确率 */
    @Column
    private double accuracy;
    /** 第三方测评结果(json) */
    @Column
    private String resultJson;
}
