/*
 * Transfer form of a proxy-marking row: the work, release, marker, task and student ids, plus the
 * creator.
 */
package com.we.base.release.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 代批
 */
@Data
public class ReleaseAgentDto implements Serializable {
    private long id;
    private long workId;
    private long releaseId;
    private long agentUserId;
    private long taskId;
    private long userId;
    private long createrId;
}
