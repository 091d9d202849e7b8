/*
 * Spring service for feedback types, built like the record service: CRUD and list methods delegate
 * to DtoBaseService, and filtered listing goes to FeedbackTypeBaseDao, with the class-level
 * @Transactional wrapping each public call.
 */
package com.we.base.feedback.service;

import com.we.base.feedback.dao.FeedbackTypeBaseDao;
import com.we.base.feedback.dto.FeedbackTypeDto;
import com.we.base.feedback.entity.FeedbackTypeEntity;
import com.we.base.feedback.param.FeedbackTypeAddParam;
import com.we.base.feedback.param.FeedbackTypeArbitrarilyParam;
import com.we.base.feedback.param.FeedbackTypeUpdateParam;
import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class FeedbackTypeBaseService extends DtoBaseService<FeedbackTypeBaseDao, FeedbackTypeEntity, FeedbackTypeDto>
        implements IFeedbackTypeBaseService {

    @Autowired
    private FeedbackTypeBaseDao feedbackTypeBaseDao;

    @Override
    public FeedbackTypeDto addOne(FeedbackTypeAddParam objectAdd) {
        return super.add(objectAdd);
    }

    public List<FeedbackTypeDto> addBatch(List<FeedbackTypeAddParam> objectAddList) {
        return super.batchAdd(objectAddList);
    }

    @Override
    public int updateOne(FeedbackTypeUpdateParam objectUpdate) {
        return super.update(objectUpdate);
    }

    public int updateBatch(List<FeedbackTypeUpdateParam> objectUpdateList) {
        return super.batchUpdate(objectUpdateList);
    }

    /**
     * delete(List) uses the base class's batch delete while delete(long) removes one id; both
     * return the base class's int result.
     */
    public int delete(List<Long> idList) {
        return super.batchDelete(idList);
    }

    @Override
    public int delete(long id) {
        return super.delete(id);
    }

    public List<FeedbackTypeDto> list(List<Long> idList, Page page) {
        return super.list(idList, page);
    }

    public List<FeedbackTypeDto> list(Map<String, Object> paramMap, Page page) {
        return super.list(paramMap, page);
    }

    public Page<FeedbackTypeDto> listPageByArbitrarilyParameters(FeedbackTypeArbitrarilyParam param, Page page) {
        // The mapper result is stored on the Page passed in and that Page is returned, so a null
        // page fails here; listAllByArbitrarilyParameters is the unpaged path.
        return page.setList(feedbackTypeBaseDao.listByArbitrarilyParameters(param, page));
    }

    @Override
    public List<FeedbackTypeDto> listAllByArbitrarilyParameters(FeedbackTypeArbitrarilyParam param) {
        // The same mapper query runs with a null Page, and its rows come back as a plain list.
        return feedbackTypeBaseDao.listByArbitrarilyParameters(param, null);
    }

}
