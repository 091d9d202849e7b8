/*
 * Partial update of a proxy-marking row by id; workId and createrId are absent, so this param
 * cannot change them.
 */
package com.we.base.release.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 修改代批：空字段不修改
 */
@Data
public class ReleaseAgentUpdateParam implements Serializable {
    private long id;
    private Long releaseId;
    private Long agentUserId;
    private Long taskId;
    private Long userId;
}
