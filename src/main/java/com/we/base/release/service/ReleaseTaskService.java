/*
 * Answers task count and per-user release queries; the count first resolves a school's class ids
 * for a term through ICaptureResultBizService and then counts through ReleaseTaskBaseDao with only
 * those class ids.
 */
package com.we.base.release.service;

import com.we.base.release.dao.ReleaseTaskBaseDao;
import com.we.base.release.dto.ReleaseDto;
import com.we.base.release.dto.ReleaseTaskCountDto;

import java.util.List;

import net.weltato.work.service.identify.ICaptureResultBizService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 任务查询具体实现
 */
@Service
public class ReleaseTaskService implements IReleaseTaskService, IReleaseTaskDubboService {

	@Autowired
	private ReleaseTaskBaseDao releaseTaskBaseDao;

	@Autowired
	private ICaptureResultBizService captureResultBizService;

	public List<ReleaseTaskCountDto> getCountByWorkId(List<Long> workId, Integer category,Long schoolId,Integer termId) {
		// Whatever list the lookup returns, empty or null included, goes to the mapper as classIds
		// unchanged.
		List<Long> classIds = captureResultBizService.getClassIdsBySchoolId(schoolId, termId);
		return releaseTaskBaseDao.getCountByWorkId(workId,category,classIds);
	}

	public List<ReleaseDto> getByUserId(Long userId,Long subjectId) {
		return releaseTaskBaseDao.getByUserId(userId,subjectId);
	}


}
