/*
 * Header record of one quick exercise: owner, term, subject, navigation code, question count, time
 * used, average difficulty, submit status and source, plus audit fields.
 */
package net.weltato.business.exercise.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 快速练习
 */
@Data
public class ExerciseDto implements Serializable {
    private long id;
    private long createrId;
    private long workId;
    private int workType;
    private long termId;
    private long subjectId;
    private String navigationCode;
    private int questionNumber;
    private long useTime;
    /**
     * Average difficulty is held as a String, not a number.
     */
    private String avgDifficulty;
    private int submitStatus;
    private int thirdpartyType;
    private Date createTime;
    private Date updateTime;
    private boolean deleteMark;
    private long appId;
}
