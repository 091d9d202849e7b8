/*
 * Declares feedback operations over two kinds of data: feedback types, which are listed by a
 * filter and added, and feedback records, which are added, updated through previewFeedbackRecord,
 * deleted by id, paged, and counted per parent type.
 */
package net.weltato.work.service.feedback;

import com.we.base.feedback.dto.FeedbackParentTypeDto;
import com.we.base.feedback.dto.FeedbackRecordCountDto;
import com.we.base.feedback.dto.FeedbackTypeDto;
import com.we.base.feedback.param.FeedbackRecordAddParam;
import com.we.base.feedback.param.FeedbackRecordArbitrarilyParam;
import com.we.base.feedback.param.FeedbackRecordUpdateParam;
import com.we.base.feedback.param.FeedbackTypeAddParam;
import com.we.base.feedback.param.FeedbackTypeArbitrarilyParam;
import com.we.core.db.page.Page;
import java.util.List;

/**
 * Implemented by {@link FeedbackBizService}.
 */
public interface IFeedbackBizService {

    List<FeedbackTypeDto> listFeedbackType(FeedbackTypeArbitrarilyParam param);

    void addFeedbackType(FeedbackTypeAddParam feedbackTypeAddParam);

    void previewFeedbackRecord(FeedbackRecordUpdateParam param);

    void delFeedbackRecord(long id);

    /**
     * Takes the same filter type as getFeedbackRecordCount, so one FeedbackRecordArbitrarilyParam
     * can drive both the page and the per-parent-type counts.
     */
    Page<FeedbackRecordCountDto> listPageFeedbackRecord(FeedbackRecordArbitrarilyParam param, Page page);

    void addFeedbackRecord(FeedbackRecordAddParam feedbackRecordAddParam);

    List<FeedbackParentTypeDto> getFeedbackRecordCount(FeedbackRecordArbitrarilyParam param);
}
