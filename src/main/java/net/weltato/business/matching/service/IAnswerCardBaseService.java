/*
 * Declares the answer-card service on top of the generic DTO service. It adds single create and
 * update operations, and a batch add under one examination center.
 */
package net.weltato.business.matching.service;

import com.we.core.db.interfaces.IDtoBaseService;

import java.util.List;

import net.weltato.business.matching.dto.AnswerCardDto;
import net.weltato.business.matching.param.AnswerCardAddParam;
import net.weltato.business.matching.param.AnswerCardUpdateParam;
import net.weltato.business.matching.param.base.AnswerCardParam;

public interface IAnswerCardBaseService extends IDtoBaseService<AnswerCardDto> {

    AnswerCardDto addOne(AnswerCardAddParam objectAdd);
    int updateOne(AnswerCardUpdateParam objectUpdate);
    /**
     * The center id is passed separately, although each AnswerCardParam also carries its own
     * examinationCenterId field.
     */
    void addAnswerCar(long examinationCenterId, List<AnswerCardParam> answerCardList);
}

