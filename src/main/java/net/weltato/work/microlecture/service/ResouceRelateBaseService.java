/*
 * Spring service over the records that link resources to a work. It deletes the links of one work,
 * lists the resource info attached to a work, and counts joined numbers per resource id for one
 * resource type. Every call runs in a Spring transaction and delegates to one DAO.
 */
package net.weltato.work.microlecture.service;

import com.we.core.common.util.Util;
import com.we.core.db.service.DtoBaseService;

import java.util.Collections;
import java.util.List;

import net.weltato.work.microlecture.dao.ResouceRelateBaseDao;
import net.weltato.work.microlecture.dto.ResouceInfoDto;
import net.weltato.work.microlecture.dto.ResouceRelateDto;
import net.weltato.work.microlecture.dto.ResouceRelateStatisticsDto;
import net.weltato.work.microlecture.entity.ResouceRelateEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ResouceRelateBaseService extends DtoBaseService<ResouceRelateBaseDao, ResouceRelateEntity, ResouceRelateDto> implements IResouceRelateBaseService {
    @Autowired
    private ResouceRelateBaseDao resouceRelateBaseDao;
    @Override
    public void deleteByWorkId(Long workId) {
        resouceRelateBaseDao.deleteByWorkId(workId);
    }

    @Override
    public List<ResouceInfoDto> getResourceInfoByWorkId(long workId) {
        return resouceRelateBaseDao.getResourceInfoByWorkId(workId);
    }

    @Override
    public List<ResouceRelateStatisticsDto> statisticsJoinedNumber(Integer resourceType, List<Long> ids) {
        // Returns early when Util.isEmpty judges the id list empty, so the DAO is never asked to
        // query an empty id list; the shared Collections.EMPTY_LIST is immutable, so callers must
        // not add to the result.
        if (Util.isEmpty(ids)) {
            return Collections.EMPTY_LIST;
        }
        return resouceRelateBaseDao.statisticsJoinedNumber(resourceType,ids);
    }
}
