/*
 * Extends the generic DTO base service for release-agent records with add, update and search
 * calls. Each call takes its own dedicated param type, and the add and search calls return agent
 * DTOs.
 */
package com.we.base.release.service;

import com.we.base.release.dto.ReleaseAgentDto;
import com.we.base.release.param.ReleaseAgentAddParam;
import com.we.base.release.param.ReleaseAgentSearchParam;
import com.we.base.release.param.ReleaseAgentUpdateParam;
import com.we.core.db.interfaces.IDtoBaseService;

import java.util.List;

public interface IReleaseAgentBaseService extends IDtoBaseService<ReleaseAgentDto> {

    ReleaseAgentDto addOne(ReleaseAgentAddParam objectAdd);

    List<ReleaseAgentDto> addBatch(List<ReleaseAgentAddParam> objectAddList);

    int updateOne(ReleaseAgentUpdateParam objectUpdate);

    List<ReleaseAgentDto> list(ReleaseAgentSearchParam param);
}
