/*
 * Declares task lookups: counts for a list of work ids narrowed by category, school and term, and
 * releases of a user in a subject.
 */
package com.we.base.release.service;

import com.we.base.release.dto.ReleaseDto;
import com.we.base.release.dto.ReleaseTaskCountDto;

import java.util.List;

/**
 * 任务查询
 */
public interface IReleaseTaskService {

    List<ReleaseTaskCountDto> getCountByWorkId(List<Long> workId, Integer category, Long schoolId, Integer termId);

    List<ReleaseDto> getByUserId(Long userId, Long subjectId);
}
