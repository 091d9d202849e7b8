/*
 * Completed-task count for one student in a work; classId is a wrapper and may be null.
 */
package com.we.base.release.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 作业的完成任务数
 */
@Data
public class ReleaseTaskCountDto implements Serializable {
    private long workId;
    private Long classId;
    private long userId;
    private int count;
}
