/*
 * Service for the recommended practice questions of a question. It adds no methods of its own, so
 * every operation it offers is inherited from DtoBaseService, typed to QuestionRecommendBaseDao,
 * QuestionRecommendEntity and QuestionRecommendDto.
 */
package net.weltato.identify.service;

import com.we.core.db.service.DtoBaseService;

import net.weltato.identify.dao.QuestionRecommendBaseDao;
import net.weltato.identify.dto.QuestionRecommendDto;
import net.weltato.identify.entity.QuestionRecommendEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Registered as a Spring bean so that callers can inject it through IQuestionRecommendBaseService.
 */
@Service
@Transactional
public class QuestionRecommendBaseService extends DtoBaseService<QuestionRecommendBaseDao, QuestionRecommendEntity, QuestionRecommendDto> implements IQuestionRecommendBaseService {
    @Autowired
    private QuestionRecommendBaseDao questionRecommendBaseDao;

}
