/*
 * Feedback type operations on top of the generic DTO service: create, partial update by id, and an
 * unpaged list of every type that matches a filter whose null fields are ignored.
 */
package com.we.base.feedback.service;

import com.we.base.feedback.dto.FeedbackTypeDto;
import com.we.base.feedback.param.FeedbackTypeAddParam;
import com.we.base.feedback.param.FeedbackTypeArbitrarilyParam;
import com.we.base.feedback.param.FeedbackTypeUpdateParam;
import com.we.core.db.interfaces.IDtoBaseService;

import java.util.List;

public interface IFeedbackTypeBaseService extends IDtoBaseService<FeedbackTypeDto> {

    FeedbackTypeDto addOne(FeedbackTypeAddParam objectAdd);

    int updateOne(FeedbackTypeUpdateParam objectUpdate);

    List<FeedbackTypeDto> listAllByArbitrarilyParameters(FeedbackTypeArbitrarilyParam param);
}
