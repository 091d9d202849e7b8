package net.weltato.common.question.service;

import com.we.core.db.service.DtoBaseService;

import net.weltato.common.question.dao.CqQuestionBaseDao;
import net.weltato.common.question.dto.CqQuestionDto;
import net.weltato.common.question.entity.CqQuestionEntity;

import org.springframework.stereotype.Service;

/**
 * Questions of the question bank (cq_question).
 */
@Service
public class CqQuestionBaseService extends DtoBaseService<CqQuestionBaseDao, CqQuestionEntity, CqQuestionDto> {

    /**
     * Adds the question under the id it already carries (ids are made by the id generator).
     */
    public CqQuestionDto addWithId(CqQuestionDto dto) {
        return super.add(dto);
    }
}
