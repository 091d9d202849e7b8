/*
 * Offers a single lookup of question-relation rows for a list of work ids, passing the list
 * straight to QuestionRelateBaseDao; unlike QuestionRelateBaseService, it has no base class and no
 * cache.
 */
package net.weltato.business.matching.service;

import java.util.List;

import net.weltato.business.matching.dao.QuestionRelateBaseDao;
import net.weltato.business.matching.dto.QuestionRelateDto;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 题目信息带有关联信息表
 *
 */
@Service
@Transactional
public class QuestionRelateBaseExtService implements IQuestionRelateBaseExtService {

    @Autowired
    private QuestionRelateBaseDao questionRelateBaseDao;
    /**
     * The list is forwarded unchanged, with no empty or null check here.
     */
    @Override
    public List<QuestionRelateDto> getAllQuestionRelateDtosByWorkIdList(List<Long> list) {
        return questionRelateBaseDao.getAllQuestionRelateDtosByWorkIdList(list);
    }
}
