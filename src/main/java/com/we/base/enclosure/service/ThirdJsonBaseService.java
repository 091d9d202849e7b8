/*
 * Spring bean behind IThirdJsonBaseService, typed to ThirdJsonBaseDao, ThirdJsonEntity and
 * ThirdJsonDto; it declares no members, so all of its behaviour comes from DtoBaseService.
 */
package com.we.base.enclosure.service;

import com.we.base.enclosure.dao.ThirdJsonBaseDao;
import com.we.base.enclosure.dto.ThirdJsonDto;
import com.we.base.enclosure.entity.ThirdJsonEntity;
import com.we.core.db.service.DtoBaseService;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ThirdJsonBaseService extends DtoBaseService<ThirdJsonBaseDao, ThirdJsonEntity, ThirdJsonDto> implements IThirdJsonBaseService {
}
