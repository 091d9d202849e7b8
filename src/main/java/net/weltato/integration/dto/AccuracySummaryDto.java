/*
 * Data holder for one student's accuracy summary on one exercise, filled from the
 * cqi_accuracy_summary entity; unlike the entity, it has no resultJson field.
 */
package net.weltato.integration.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 学生一次练习提交给第三方后的正确率汇总
 */
@Data
public class AccuracySummaryDto implements Serializable {
    private long id;
    /** 练习id */
    private long exerciseId;
    /** 学生id */
    private long studentId;
    /** 题库类型 */
    private int thirdpartyType;
    /** 第三方试卷id */
    private String thirdpartyExamId;
    /** 正确率 */
    private double accuracy;
    private Date createTime;
}
