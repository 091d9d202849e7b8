/*
 * Spring service that fetches resource log records for one student across a list of releases. It
 * hands the query straight to its DAO, and the class-level @Transactional runs each public method
 * inside a Spring transaction.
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

@Service
@Transactional
public class ResourceLogBaseService extends DtoBaseService<ResourceLogBaseDao, ResourceLogEntity, ResourceLogDto> implements IResourceLogBaseService {
    @Autowired
    private ResourceLogBaseDao resourceLogBaseDao;
    @Override
    public List<ResourceLogDto> getAllResourceLogByReleaseListAndStudent(List<Long> releaseIds, long studentId) {
        return resourceLogBaseDao.getResourceLogsByReleaseListAndUserId(releaseIds, studentId);
    }
}
