package net.weltato.common.question.service;

import java.util.List;

import net.weltato.common.question.dto.CqLabelDto;

/**
 * Labels of the question bank. Implemented by {@link CqLabelBaseService}.
 */
public interface ICqLabelBaseService {

    /**
     * All special-topic labels.
     */
    List<CqLabelDto> queryAllQuestionSpecialTopic();
}
