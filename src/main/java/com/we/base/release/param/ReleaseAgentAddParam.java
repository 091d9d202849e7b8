/*
 * Input for assigning one student's task to a marker; releaseId may be 0 while the task is not yet
 * assigned to a release.
 */
package com.we.base.release.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 新增代批
 */
@Data
public class ReleaseAgentAddParam implements Serializable {
    private long workId;
    private long releaseId;
    private long agentUserId;
    private long taskId;
    private long userId;
    private long createrId;
}
