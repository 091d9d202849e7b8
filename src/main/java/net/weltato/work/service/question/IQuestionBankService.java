/*
 * Declares a paged lookup of similar questions from a form; the result is untyped.
 */
package net.weltato.work.service.question;

import com.we.core.db.page.Page;
import net.weltato.work.param.QuesSameForm;

/**
 * Implemented by {@link QuestionBankService}.
 */
public interface IQuestionBankService {

    Object getQuesSame(QuesSameForm form, Page page);
}
