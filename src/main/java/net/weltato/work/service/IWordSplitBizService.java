/*
 * Declares the flow for questions split from a document. It covers saving them into a new work or
 * into the basket, updating the work's questions in batch, releasing the work with or without a
 * check, and finding a user's incomplete work.
 */
package net.weltato.work.service;

import com.we.base.release.dto.ReleaseDto;
import java.util.List;
import net.weltato.base.pquestion.param.PquestionPackageParam;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.form.WorkQuestionBizUpdateParam;

/**
 * Implemented by {@link WordSplitBizService}.
 */
public interface IWordSplitBizService {

    WorkDto saveQuestionAndAddWork(PquestionPackageParam packageParam);

    void saveQuestionAndToBasket(PquestionPackageParam packageParam);

    List<ReleaseDto> release(WorkQuestionBizUpdateParam param);

    void releaseAndCheck(WorkQuestionBizUpdateParam param);

    void updateBatch(WorkQuestionBizUpdateParam param);

    WorkDto getNoCompleteWork(long userId);
}
