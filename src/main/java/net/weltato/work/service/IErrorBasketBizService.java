/*
 * Declares operations on a user's error basket: batch adds from two form types, removal by entry
 * id or by question ids, reordering, counting, detailed listing and clearing.
 */
package net.weltato.work.service;

import java.util.List;
import net.weltato.business.matching.dto.ErrorBasketDto;
import net.weltato.work.form.OrderUpdateForm;
import net.weltato.work.form.QuestionBasketBatchForm;
import net.weltato.work.form.QuestionBasketBatchForm2;

/**
 * Implemented by {@link ErrorBasketBizService}.
 */
public interface IErrorBasketBizService {

    /**
     * addBatch and addBatch2 take different form classes and both return the resulting
     * ErrorBasketDto list.
     */
    List<ErrorBasketDto> addBatch(QuestionBasketBatchForm batchForm);

    List<ErrorBasketDto> addBatch2(QuestionBasketBatchForm2 batchForm);

    /**
     * Removes by the entry's own id, whereas deleteSpecify removes by a user and question ids.
     */
    int delete(long id);

    void orderUpdate(OrderUpdateForm orderUpdateForm);

    int count(long userId);

    /**
     * The boolean flag is passed through with the user id; its effect is not visible here.
     */
    List<ErrorBasketDto> listDetail(long userId, boolean contentFinalFlag);

    boolean clear(long userId);

    boolean deleteSpecify(long userId, Long[] questionIds);
}
