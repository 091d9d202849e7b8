/*
 * Spring service for release records that routes its DAO work to the releaseDataSource. Most
 * methods hand their arguments straight to ReleaseBaseDao. The single-id get and the existence
 * checks use the inherited generic lookups instead. The paged list methods put the DAO result into
 * the caller's Page and return that same object.
 */
package com.we.base.release.service;

import com.we.base.release.dao.ReleaseBaseDao;
import com.we.base.release.dto.ReleaseDto;
import com.we.base.release.entity.ReleaseEntity;
import com.we.base.release.param.ReleaseDelete;
import com.we.base.release.param.ReleaseExist;
import com.we.base.release.param.ReleaseListByMode;
import com.we.core.common.util.Util;
import com.we.core.db.ds.DataSource;
import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseServiceImpl;

import java.util.List;

import net.weltato.work.dto.ReleaseCensusDto;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Names releaseDataSource as the data source for the DAO calls this service makes.
 */
@Service
@DataSource("releaseDataSource")
public class ReleaseBaseService extends DtoBaseServiceImpl<ReleaseBaseDao, ReleaseEntity, ReleaseDto> implements IReleaseBaseService {

	/**
	 * Injected by Spring, and the DAO behind every call here that is not inherited.
	 */
	@Autowired
	private ReleaseBaseDao releaseBaseDao;

	/**
	 * Returns the DAO's int result as is.
	 */
	@Override
	public int deleteRelease(ReleaseDelete releaseDelete) {
		return releaseBaseDao.deleteRelease(releaseDelete);
	}
	
	/**
	 * Overridden only to use the inherited id lookup of DtoBaseServiceImpl.
	 */
	@Override
	public ReleaseDto get(long releaseId) {
		return super.get(releaseId);
	}

	@Override
	public void deleteRelease(List<ReleaseDelete> releaseDeleteList) {
		// Issues one delete per item, in list order. A null list throws NullPointerException, and
		// an empty list deletes nothing.
		for (ReleaseDelete releaseDelete : releaseDeleteList) {
			releaseBaseDao.deleteRelease(releaseDelete);
		}
	}

	/**
	 * Calls the same DAO query as the paged overload, passing null for the page argument.
	 */
	@Override
	public List<ReleaseDto> list(ReleaseListByMode releaseListByMode) {
		return releaseBaseDao.listRelease(releaseListByMode,null);
	}

	@Override
	public Page<ReleaseDto> list(ReleaseListByMode releaseListByMode, Page page) {
		// Fills the caller's Page with the rows fetched for that page and returns it.
		return page.setList(releaseBaseDao.listRelease(releaseListByMode,page));
	}

	/**
	 * Works like the paged list, but reads rows from the DAO's pending-disposal query.
	 */
	@Override
	public Page<ReleaseDto> listReleasePendingDisposal(ReleaseListByMode releaseListByMode, Page page) {
		return page.setList(releaseBaseDao.listReleasePendingDisposal(releaseListByMode,page));
	}

	public boolean isExist(ReleaseExist releaseExist) {
		// Builds an entity from the lookup fields and reports true only when get returns a
		// non-empty match.
		return !Util.isEmpty(super.get(new ReleaseEntity(releaseExist)));
	}

	/**
	 * Returns true at the first item that exists and skips the rest, so it runs at most one lookup
	 * per item. A null or empty list returns false.
	 */
	public boolean isExist(List<ReleaseExist> releaseExistList) {
		if (!Util.isEmpty(releaseExistList)) {
			for (ReleaseExist releaseExist : releaseExistList) {
				if (isExist(releaseExist)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public List<ReleaseDto> findByWorkId(Long workId) {
		return releaseBaseDao.findByWorkId(workId);
	}

	@Override
	public ReleaseDto findByParam(ReleaseDto release) {
		return releaseBaseDao.findByParam(release);
	}

	/**
	 * Passes all five filters, including exceptWorkId, to the DAO unchanged.
	 */
	@Override
	public Long getClassLastSubjectWorkId(long classId, long subjectId, int moduleType,int objectType,long exceptWorkId) {
		return releaseBaseDao.getClassLastSubjectWorkId(classId, subjectId, moduleType,objectType,exceptWorkId);
	}

	@Override
	public List<ReleaseCensusDto> findReleaseCensusByTeacherIds(List<Long> teacherIds) {
		return  releaseBaseDao.findReleaseCensusByTeacherIds(teacherIds);
	}

	@Override
	public List<ReleaseDto> selectReleaseList(List<Long> workIdList) {
		return releaseBaseDao.selectReleaseList(workIdList);
	}

	/**
	 * Passes the classIds array to the DAO unchanged.
	 */
	@Override
	public List<Long> getReleaseId(long workId,long[] classIds) {
		return releaseBaseDao.getReleaseId(workId, classIds);
	}

}
