/*
 * Spring service for microlecture share records, stored through MicrolectureShareEntity; it only
 * ties DtoBaseService to MicrolectureShareBaseDao, so its operations come from that base class.
 */
package net.weltato.wrong.service;

import com.we.core.db.service.DtoBaseService;

import net.weltato.wrong.dao.MicrolectureShareBaseDao;
import net.weltato.wrong.entity.MicrolectureShareEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * MicrolectureShareEntity fills both the entity and the DTO type arguments of DtoBaseService.
 */
@Service
@Transactional
public class MicrolectureShareBaseService extends DtoBaseService<MicrolectureShareBaseDao, MicrolectureShareEntity, MicrolectureShareEntity> implements IMicrolectureShareBaseService {
    @Autowired
    private MicrolectureShareBaseDao microlectureShareBaseDao;

}
