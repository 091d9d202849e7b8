/*
 * Result summary of one exercise: its name, navigation code, accuracy, correct and total question
 * counts, time used, and the year, month and week it falls in.
 */
package net.weltato.business.exercise.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 一次练习的结果统计
 */
@Data
public class ExerciseStatisDto implements Serializable {
    private long id;
    /** 练习名称 */
    private String name;
    private String navigationCode;
    private long createrId;
    private long exerciseId;
    /** 正确率 */
    private float accuracy;
    private int correctNumber;
    /** 用时 */
    private int usedTime;
    private int questionNumber;
    private int week;
    private int year;
    private int month;
    private long termId;
    private long subjectId;
    private Date createTime;
}
