/*
 * Remote service contract for release tasks, exposing completion counts per work id and the
 * releases tied to one student within a class.
 */
package com.we.base.release.service;

import com.we.base.release.dto.ReleaseDto;
import com.we.base.release.dto.ReleaseTaskCountDto;

import java.util.List;

public interface IReleaseTaskDubboService {

    /**
     * 根据作业id获取已完成任务的个人或者班级统计
     */
    List<ReleaseTaskCountDto> getCountByWorkId(List<Long> workIds, Integer isPublish, Long answerType, Integer answerTypeTask);

    /**
     * 根据学生id获取的任务接口
     */
    List<ReleaseDto> getByUserId(Long userId, Long classId);

}
