/*
 * Accuracy and total questions done for one subject and work type.
 */
package net.weltato.business.exercise.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 学科练习统计结果
 */
@Data
public class SubjectStatisResult implements Serializable {
    private long subjectId;
    private String subjectName;
    private int workType;
    /** 正确率 */
    private float accuracy;
    /** 做题总数 */
    private int questionTotalNumber;
}
