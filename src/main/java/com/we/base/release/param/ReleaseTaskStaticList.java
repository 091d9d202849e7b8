/*
 * Serializable query bean with no-args and all-args constructors; userId is a boxed Long and may
 * be null, unlike the primitive year.
 */
package com.we.base.release.param;

import java.io.Serializable;
import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 学生某年、某时间段的任务统计条件
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ReleaseTaskStaticList implements Serializable {
    private Long userId;
    private int year;
    private Date beginTime;
    private Date endTime;
}
