/*
 * Declares the question-relation service on top of the generic add, update and base service
 * contract. It adds lookups by parameter map, by work id and by work id with paging, plus a score
 * summary per work, bulk deletion by question ids and an update keyed by question id.
 */
package net.weltato.business.matching.service;

import com.we.base.common.service.IBaseService;
import com.we.core.db.page.Page;

import java.util.List;
import java.util.Map;

import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.dto.QuestionScoreInfoDto;
import net.weltato.business.matching.param.QuestionRelateAddForm;
import net.weltato.business.matching.param.QuestionRelateUpdateForm;
import net.weltato.work.dto.SuggestQuestion;

public interface IQuestionRelateBaseService extends IBaseService<QuestionRelateDto, QuestionRelateAddForm, QuestionRelateUpdateForm> {

    List<QuestionRelateDto> list(Map<String, Object> params);

    List<QuestionRelateDto> getAllQuestionRelateDtosByWorkId(long workId);

    List<QuestionRelateDto> getCacheAllQuestionRelateDtosByWorkId(long workId);

    /**
     * Takes a boxed Long and Integer, unlike the primitive long work-id methods, so callers can
     * pass null; how null is handled rests with the implementation.
     */
    List<SuggestQuestion> selectQuestionRelateByWorkId(Long workId, Integer size);

    QuestionScoreInfoDto getAllQuestionScoreInfoByWorkId(long workId);

    Integer deleteByQuestionIds(List<Long> questionIds);

    Integer updateByQuestionId(QuestionRelateUpdateForm form);

    /**
     * Paged form of the work-id lookup, taking the framework Page object next to the id.
     */
    List<QuestionRelateDto> getAllQuestionRelateDtosByWorkIdV2(long workId, Page page);
}
