/*
 * Per-term, per-subject exercise totals for one user: correct answers, exercise count and time
 * used, with audit fields.
 */
package net.weltato.business.exercise.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 学科练习统计
 */
@Data
public class StatisDto implements Serializable {
    private long id;
    private long termId;
    private long subjectId;
    private int correctNumber;
    private int exerciseNumber;
    /**
     * Held as a String, unlike the numeric time fields elsewhere.
     */
    private String usedTime;
    private long createrId;
    private Date createTime;
    private Date updateTime;
    private boolean deleteMark;
    private long appId;
}
