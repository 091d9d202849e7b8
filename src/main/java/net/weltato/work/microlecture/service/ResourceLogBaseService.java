/*
 * Transactional Spring service for resource log records. Its one custom query, which fetches a
 * student's logs across several releases, goes straight to ResourceLogBaseDao. Everything else
 * comes from the DtoBaseService parent.
 */
package net.weltato.work.microlecture.service;

import com.we.core.db.service.DtoBaseService;

import java.util.List;

import net.weltato.work.microlecture.dao.ResourceLogBaseDao;
import net.weltato.work.microlecture.dto.ResourceLogDto;
import net.weltato.work.microlecture.entity.ResourceLogEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
* ResourceLog基本baseService
*/
@Service
@Transactional
public class ResourceLogBaseService extends DtoBaseService<ResourceLogBaseDao, ResourceLogEntity, ResourceLogDto>
implements IResourceLogBaseService{
@Autowired
private ResourceLogBaseDao resourceLogBaseDao;

@Override
public List<ResourceLogDto> getAllResourceLogByReleaseListAndStudent(
		List<Long> releaseIds, long studentId) {
	// Passes the release id list and the student id to the DAO unchanged, where they arrive as
	// releaseIds and userId.
	return resourceLogBaseDao.getResourceLogsByReleaseListAndUserId(releaseIds,studentId);
}
}
