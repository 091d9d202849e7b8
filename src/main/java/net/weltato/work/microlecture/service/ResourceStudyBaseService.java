/*
 * Spring service that produces StudyNumberDto rows from resource study records. It passes the
 * caller's DTO straight to its DAO, inside a transaction.
 */
package net.weltato.work.microlecture.service;

import com.we.core.db.service.DtoBaseService;

import java.util.List;

import net.weltato.work.microlecture.dao.ResourceStudyBaseDao;
import net.weltato.work.microlecture.dto.ResourceStudyDto;
import net.weltato.work.microlecture.dto.StudyNumberDto;
import net.weltato.work.microlecture.entity.ResourceStudyEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ResourceStudyBaseService extends DtoBaseService<ResourceStudyBaseDao, ResourceStudyEntity, ResourceStudyDto> implements IResourceStudyBaseService {
    @Autowired
    private ResourceStudyBaseDao resourceStudyBaseDao;
    @Override
    public List<StudyNumberDto> staticRelease(ResourceStudyDto resourceStudyDto) {
        return resourceStudyBaseDao.staticRelease(resourceStudyDto);
    }
}
