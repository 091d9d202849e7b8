/*
 * Stores the file rows that personal questions point to. Each public method passes its parameter
 * straight to the matching inherited DtoBaseService call, so validation, mapping and the meaning
 * of the returned counts are decided there.
 */
package net.weltato.base.pquestion.service;

import com.we.core.db.service.DtoBaseService;

import java.util.List;

import net.weltato.base.pquestion.dao.PersonFileBaseDao;
import net.weltato.base.pquestion.dto.PersonFileDto;
import net.weltato.base.pquestion.entity.PersonFileEntity;
import net.weltato.base.pquestion.param.PersonFileAddParam;
import net.weltato.base.pquestion.param.PersonFileUpdateParam;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 个人试题的文件(pq_file)
 */
@Service
@Transactional
public class PersonFileBaseService extends DtoBaseService<PersonFileBaseDao, PersonFileEntity, PersonFileDto>
        implements IPersonFileBaseService {

    @Override
    public PersonFileDto addOne(PersonFileAddParam param) {
        return super.add(param);
    }

    @Override
    public int updateOne(PersonFileUpdateParam param) {
        return super.update(param);
    }

    /**
     * Removes every id in the list with one inherited batch call; the int returned is whatever
     * batchDelete reports.
     */
    @Override
    public int delete(List<Long> idList) {
        return super.batchDelete(idList);
    }
}
