package com.we.base.release.service;

import java.util.List;

import net.weltato.work.dto.ReleaseCensusDto;

/**
 * 发布相关dubbo接口
 */
public interface IReleaseHomeworkDubboService {

    /**
     * 教师发布作业数量统计
     */
    List<ReleaseCensusDto> findReleaseCensusByTeacherIds(List<Long> teacherIds);
}
