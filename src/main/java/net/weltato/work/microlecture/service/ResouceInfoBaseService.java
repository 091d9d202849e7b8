/*
 * Spring service that finds one resource info record by the pair of resource id and resource type,
 * delegating the lookup to its DAO inside a transaction.
 */
package net.weltato.work.microlecture.service;

import com.we.core.db.service.DtoBaseService;

import net.weltato.work.microlecture.dao.ResouceInfoBaseDao;
import net.weltato.work.microlecture.dto.ResouceInfoDto;
import net.weltato.work.microlecture.entity.ResouceInfoEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ResouceInfoBaseService extends DtoBaseService<ResouceInfoBaseDao, ResouceInfoEntity, ResouceInfoDto> implements IResouceInfoBaseService {
    @Autowired
    private ResouceInfoBaseDao resouceInfoBaseDao;
    @Override
    public ResouceInfoDto getByUnionKey(ResouceInfoDto resouceInfoDto) {
        return resouceInfoBaseDao.getByUnionKey(resouceInfoDto.getResourceId(),resouceInfoDto.getResourceType());
    }
}
