/*
 * Spring service for feedback records: the CRUD and list methods delegate to DtoBaseService, while
 * filtered listing and counting go to FeedbackRecordBaseDao. The class-level @Transactional wraps
 * each public call in a transaction. The paged and unpaged filtered lists share one mapper query
 * and differ only in the Page they pass.
 */
package com.we.base.feedback.service;

import com.we.base.feedback.dao.FeedbackRecordBaseDao;
import com.we.base.feedback.dto.FeedbackRecordCountDto;
import com.we.base.feedback.dto.FeedbackRecordDto;
import com.we.base.feedback.entity.FeedbackRecordEntity;
import com.we.base.feedback.param.FeedbackRecordAddParam;
import com.we.base.feedback.param.FeedbackRecordArbitrarilyParam;
import com.we.base.feedback.param.FeedbackRecordUpdateParam;
import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class FeedbackRecordBaseService extends DtoBaseService<FeedbackRecordBaseDao, FeedbackRecordEntity, FeedbackRecordDto>
        implements IFeedbackRecordBaseService {

    @Autowired
    private FeedbackRecordBaseDao feedbackRecordBaseDao;

    @Override
    public FeedbackRecordDto addOne(FeedbackRecordAddParam objectAdd) {
        return super.add(objectAdd);
    }

    public List<FeedbackRecordDto> addBatch(List<FeedbackRecordAddParam> objectAddList) {
        return super.batchAdd(objectAddList);
    }

    @Override
    public int updateOne(FeedbackRecordUpdateParam objectUpdate) {
        return super.update(objectUpdate);
    }

    public int updateBatch(List<FeedbackRecordUpdateParam> objectUpdateList) {
        return super.batchUpdate(objectUpdateList);
    }

    public int delete(List<Long> idList) {
        return super.batchDelete(idList);
    }

    @Override
    public int delete(long id) {
        return super.delete(id);
    }

    public List<FeedbackRecordDto> list(List<Long> idList, Page page) {
        return super.list(idList, page);
    }

    public List<FeedbackRecordDto> list(Map<String, Object> paramMap, Page page) {
        return super.list(paramMap, page);
    }

    @Override
    public Page<FeedbackRecordDto> listPageByArbitrarilyParameters(FeedbackRecordArbitrarilyParam param, Page page) {
        // The caller's Page goes to the mapper, the returned rows are stored on that same Page
        // object, and that Page is returned, so the argument must not be null.
        return page.setList(feedbackRecordBaseDao.listByArbitrarilyParameters(param, page));
    }

    public List<FeedbackRecordDto> listAllByArbitrarilyParameters(FeedbackRecordArbitrarilyParam param) {
        // Runs the same mapper query with no Page object and returns its rows as a plain list
        // instead of a Page.
        return feedbackRecordBaseDao.listByArbitrarilyParameters(param, null);
    }


    @Override
    public List<FeedbackRecordCountDto> getFeedbackRecordCount(FeedbackRecordArbitrarilyParam param) {
        // Counts take the same filter type as the list queries, so one
        // FeedbackRecordArbitrarilyParam can drive both.
        return feedbackRecordBaseDao.getFeedbackRecordCount(param);
    }
}
