/*
 * Stores content file records; its one method, add, passes the DTO straight to DtoBaseService.add
 * and returns that result.
 */
package net.weltato.common.question.service;

import com.we.core.db.service.DtoBaseService;

import net.weltato.common.question.dao.CqFileBaseDao;
import net.weltato.common.question.dto.CqFileDto;
import net.weltato.common.question.entity.CqFileEntity;

import org.springframework.stereotype.Service;

/**
 * Question content files (cq_file).
 */
@Service
public class CqFileBaseService extends DtoBaseService<CqFileBaseDao, CqFileEntity, CqFileDto> {

    public CqFileDto add(CqFileDto dto) {
        return super.add(dto);
    }
}
