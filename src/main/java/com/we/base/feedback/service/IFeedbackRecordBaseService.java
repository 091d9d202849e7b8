/*
 * Feedback record operations on top of the generic DTO service: create from an add param, update
 * the state by id, page through the records that match a filter, and count records per type.
 */
package com.we.base.feedback.service;

import com.we.base.feedback.dto.FeedbackRecordCountDto;
import com.we.base.feedback.dto.FeedbackRecordDto;
import com.we.base.feedback.param.FeedbackRecordAddParam;
import com.we.base.feedback.param.FeedbackRecordArbitrarilyParam;
import com.we.base.feedback.param.FeedbackRecordUpdateParam;
import com.we.core.db.interfaces.IDtoBaseService;
import com.we.core.db.page.Page;

import java.util.List;

public interface IFeedbackRecordBaseService extends IDtoBaseService<FeedbackRecordDto> {

    FeedbackRecordDto addOne(FeedbackRecordAddParam objectAdd);

    int updateOne(FeedbackRecordUpdateParam objectUpdate);

    /**
     * Filter fields left at 0 or null are not applied. Callers can widen date-only bounds to whole
     * days with FeedbackRecordArbitrarilyParam.changeTime.
     */
    Page<FeedbackRecordDto> listPageByArbitrarilyParameters(FeedbackRecordArbitrarilyParam param, Page page);

    /**
     * 按类型统计反馈条数
     */
    List<FeedbackRecordCountDto> getFeedbackRecordCount(FeedbackRecordArbitrarilyParam param);
}
