/*
 * Stored result of one exercise: accuracy, correct and total question counts, time used, the year,
 * month and week it falls in, plus audit and delete-mark fields.
 */
package net.weltato.business.exercise.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 练习结果
 */
@Data
public class ResultDto implements Serializable {
    private long id;
    private long createrId;
    private long exerciseId;
    private float accuracy;
    private int correctNumber;
    private float usedTime;
    private int week;
    private int year;
    private int month;
    private long termId;
    private long subjectId;
    private int questionNumber;
    private Date createTime;
    private Date updateTime;
    private boolean deleteMark;
    private long appId;
}
