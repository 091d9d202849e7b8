/*
 * Declares business calls for release agents, from batch creation and search to narrowing a task
 * list by an agent user id. It works on the base agent and task DTOs.
 */
package com.we.biz.release.service;

import com.we.base.release.dto.ReleaseAgentDto;
import com.we.base.release.dto.ReleaseTaskDto;
import com.we.base.release.param.ReleaseAgentAddParam;
import com.we.base.release.param.ReleaseAgentSearchParam;

import java.util.List;

/**
 * 代批业务
 */
public interface IReleaseAgentBizService {

    /**
     * Returns nothing, so callers that need the created agents search for them with
     * getReleaseAgentList.
     */
    void addBatchReleaseAgent(List<ReleaseAgentAddParam> addParamList);

    List<ReleaseAgentDto> getReleaseAgentList(ReleaseAgentSearchParam param);

    /**
     * 周测代批时只留下分给该代批人的学生任务
     */
    List<ReleaseTaskDto> filterReleaseAgentStudent(List<ReleaseTaskDto> releaseTaskList, long agentUserId);
}
