package net.weltato.business.matching.service;

import net.weltato.business.matching.param.QuestionStatisBatchAddParam;
import net.weltato.business.matching.param.QuestionStatisQueryParam;

/**
 * 试题被组入作业的次数
 */
public interface IQuestionStatisBaseService {

    /**
     * 试题的使用次数，没有记录时为 0
     */
    int queryQuestionFormCount(QuestionStatisQueryParam param);

    /**
     * 作业中的每道试题(按试题id与来源去重，含子题)使用次数加 1
     */
    void updateQuestionFormCount(QuestionStatisBatchAddParam param);
}
