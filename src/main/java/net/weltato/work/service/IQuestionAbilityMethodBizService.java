package net.weltato.work.service;

/**
 * Implemented by {@link QuestionAbilityMethodBizService}.
 */
public interface IQuestionAbilityMethodBizService {

    void add(String beginTime, String endTime);
}
