package net.weltato.common.question;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Question source settings: which question bank (ThirdpartTypeEnum key) new exercises use, and the
 * question type codes left out of special-topic lists (comma separated).
 */
@Component
public class QuestionThirdpartyConfig {

    @Value("${question.thirdparty-type:1}")
    public Integer questionThirdpartyType;

    @Value("${question.special-topic-except-type:}")
    private String specialTopicQuestionExceptType;

    public Integer getQuestionThirdpartyType() {
        return questionThirdpartyType;
    }

    public String getSpecialTopicQuestionExceptType() {
        return specialTopicQuestionExceptType;
    }
}
