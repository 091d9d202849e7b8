package net.weltato.common.question.service;

import net.weltato.common.question.dto.CompoundEctypeDto;
import net.weltato.common.question.param.CompoundEctypeAddParam;

/**
 * Ectypes of compound questions. Implemented by {@link CompoundEctypeBaseService}.
 */
public interface ICompoundEctypeBaseService {

    CompoundEctypeDto addOne(CompoundEctypeAddParam param);

    /**
     * The ectype made for the question of the source type; null when there is none.
     */
    CompoundEctypeDto queryEctypeByQuestionId(long questionId, int questionType);

    /**
     * The record whose ectype is the question; null when the question is no ectype.
     */
    CompoundEctypeDto queryByEctypeId(long ectypeId, int questionType);
}
