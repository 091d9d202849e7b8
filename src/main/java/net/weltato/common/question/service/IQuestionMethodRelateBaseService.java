package net.weltato.common.question.service;

import java.util.List;

import net.weltato.common.question.dto.QuestionMethodRelateDto;
import net.weltato.common.question.param.QuestionMethodRelateAddParam;
import net.weltato.common.question.param.QuestionMethodRelateParam;

/**
 * Relations of questions to methods. Implemented by {@link QuestionMethodRelateBaseService}.
 */
public interface IQuestionMethodRelateBaseService {

    QuestionMethodRelateDto addOne(QuestionMethodRelateAddParam param);

    /**
     * The relations matching every condition the param sets (question, questions, method, source),
     * with the method's name.
     */
    List<QuestionMethodRelateDto> listAllByArbitrarilyParameters(QuestionMethodRelateParam param);
}
