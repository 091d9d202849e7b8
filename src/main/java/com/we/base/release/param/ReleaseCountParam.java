/*
 * Release statistics filter over a list of classes, a date range kept as strings, and a module.
 */
package com.we.base.release.param;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 班级发布统计条件：type 1 统计发布数，3 统计任务人次
 */
@Data
public class ReleaseCountParam implements Serializable {
    private List<Long> classIds;
    private String startDate;
    private String endDate;
    private int moduleType;
    private int type;
}
