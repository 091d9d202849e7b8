/*
 * Carries the values for creating an exercise record as a Lombok data bean. Every numeric field is
 * a primitive, so any value the caller leaves unset arrives as 0, not null.
 */
package net.weltato.business.matching.param;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 新增作业(练习)记录
 */
@Data
public class ExerciseAddForm implements Serializable {
    private long createrId;
    private long workId;
    private int workType;
    private long termId;
    private long subjectId;
    private String navigationCode;
    private int questionNumber;
    private int useTime;
    /**
     * Average difficulty is kept as text, unlike the numeric fields around it.
     */
    private String avgDifficulty;
    private int submitStatus;
    private int thirdpartyType;
    /** 截止时间 */
    private Date endTime;
    /** 公布解析时间 */
    private Date parseDateTime;
    /** 提交限制 */
    private int submitLimit;
    /** 是否有主观题 */
    private int subjectiveMark;
    /** 批阅状态 */
    private int reviewStatus;
}
