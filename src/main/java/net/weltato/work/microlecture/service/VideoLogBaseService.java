/*
 * Spring service bean for video log records, typed with the video log DAO, entity and DTO. It
 * declares no methods of its own, so callers get only what DtoBaseService provides for these
 * types.
 */
package net.weltato.work.microlecture.service;

import com.we.core.db.service.DtoBaseService;

import net.weltato.work.microlecture.dao.VideoLogBaseDao;
import net.weltato.work.microlecture.dto.VideoLogDto;
import net.weltato.work.microlecture.entity.VideoLogEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class VideoLogBaseService extends DtoBaseService<VideoLogBaseDao, VideoLogEntity, VideoLogDto> implements IVideoLogBaseService {
    @Autowired
    private VideoLogBaseDao videoLogBaseDao;

}
