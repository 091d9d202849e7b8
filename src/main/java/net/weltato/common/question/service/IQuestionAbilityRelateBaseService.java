package net.weltato.common.question.service;

import java.util.List;

import net.weltato.common.question.dto.QuestionAbilityDto;
import net.weltato.common.question.dto.QuestionAbilityRelateDto;
import net.weltato.common.question.param.QuestionAbilityRelateAddParam;
import net.weltato.common.question.param.QuestionAbilityRelateParam;

/**
 * Relations of questions to abilities. Implemented by {@link QuestionAbilityRelateBaseService}.
 */
public interface IQuestionAbilityRelateBaseService {

    QuestionAbilityRelateDto addOne(QuestionAbilityRelateAddParam param);

    /**
     * The relations matching every condition the param sets (question, questions, ability, source),
     * with the ability's name.
     */
    List<QuestionAbilityRelateDto> listAllByArbitrarilyParameters(QuestionAbilityRelateParam param);

    /**
     * For each question of the work: the names of its abilities (subject ability) and of its
     * methods (investigation ability), comma separated.
     */
    List<QuestionAbilityDto> getQuestionAbility(long workId);
}
