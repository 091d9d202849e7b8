/*
 * Declares a user's question basket. It covers adding questions in batch from two form types,
 * deleting by id, reordering, counting, listing plain or in detail, clearing, removing chosen
 * questions, and summary info.
 */
package net.weltato.work.service;

import java.util.List;
import net.weltato.business.matching.dto.QuestionBasketDto;
import net.weltato.work.dto.BasketQuesionInfoDto;
import net.weltato.work.form.OrderUpdateForm;
import net.weltato.work.form.QuestionBasketBatchForm;
import net.weltato.work.form.QuestionBasketBatchForm2;

/**
 * Implemented by {@link QuestionBasketBizService}.
 */
public interface IQuestionBasketBizService {

    List<QuestionBasketDto> addBatch(QuestionBasketBatchForm batchForm);

    List<QuestionBasketDto> addBatch2(QuestionBasketBatchForm2 batchForm);

    int delete(long id);

    void orderUpdate(OrderUpdateForm orderUpdateForm);

    int count(long userId);

    List<QuestionBasketDto> listByUserId(long userId);

    List<QuestionBasketDto> listDetail(long userId, boolean contentFinalFlag);

    boolean clear(long userId);

    /**
     * Removes only the given question ids from the user's basket, whereas clear takes no ids.
     */
    boolean deleteSpecify(long userId, Long[] questionIds);

    BasketQuesionInfoDto questionInfo(long userId);
}
