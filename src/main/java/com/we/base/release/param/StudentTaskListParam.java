/*
 * Serializable Lombok bean of student task conditions; states and moduleTypes are arrays, and
 * moduleTypes is public besides having accessors.
 */
package com.we.base.release.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 学生任务统计条件：日期范围（yyyy-MM-dd，含两端）、任务状态和模块
 */
@Data
public class StudentTaskListParam implements Serializable {
    private long studentId;
    private String beginTime;
    private String endTime;
    private Integer[] states;
    /** 要统计的模块，结果按此顺序 */
    public Integer[] moduleTypes;
}
