/*
 * Picks one student's task within a release by both ids.
 */
package com.we.base.release.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 发布任务条件
 */
@Data
public class ReleaseTask implements Serializable {
    private long releaseId;
    private long userId;
}
