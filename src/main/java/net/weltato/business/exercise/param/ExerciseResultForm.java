/*
 * Filter for a user's exercise results by term, subject and work type, within a begin-to-end time
 * window given as strings.
 */
package net.weltato.business.exercise.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 练习结果查询条件
 */
@Data
public class ExerciseResultForm implements Serializable {
    private long userId;
    private long termId;
    private long subjectId;
    /** 练习类型 */
    private int workType;
    /** 开始时间 */
    private String beginTime;
    /** 结束时间 */
    private String endTime;
}
