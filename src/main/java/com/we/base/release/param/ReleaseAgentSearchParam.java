/*
 * Proxy-marking filter that ReleaseAgentBaseDao.listReleaseAgent takes as its param argument.
 */
package com.we.base.release.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 代批查询条件：0 不过滤
 */
@Data
public class ReleaseAgentSearchParam implements Serializable {
    private long workId;
    private long releaseId;
    private long agentUserId;
}
