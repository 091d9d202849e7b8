/*
 * Exposes the teacher release statistics query from ReleaseBaseDao as a service, passing the
 * teacher id list straight to the mapper; the @DataSource annotation names releaseDataSource as
 * the data source for this class.
 */
package com.we.base.release.service;

import com.we.base.release.dao.ReleaseBaseDao;
import com.we.core.db.ds.DataSource;

import java.util.List;

import net.weltato.work.dto.ReleaseCensusDto;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 发布相关dubbo接口
 */
@Service
@DataSource("releaseDataSource")
public class ReleaseHomeworkDubboService implements IReleaseHomeworkDubboService {

	@Autowired
	private ReleaseBaseDao releaseBaseDao;

	/**
	 * 教师发布作业数量统计
	 * @param teacherIds
	 * @return
	 */
	public List<ReleaseCensusDto> findReleaseCensusByTeacherIds(List<Long> teacherIds) {
		return releaseBaseDao.findReleaseCensusByTeacherIds(teacherIds);
	}
}
