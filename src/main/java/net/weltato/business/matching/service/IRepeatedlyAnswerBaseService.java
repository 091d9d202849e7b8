/*
 * Declares repeated-answer operations over the generic DTO service. They are a batch add and an
 * unpaged search by an arbitrary-parameters object.
 */
package net.weltato.business.matching.service;

import com.we.core.db.interfaces.IDtoBaseService;

import java.util.List;

import net.weltato.business.matching.dto.RepeatedlyAnswerDto;
import net.weltato.business.matching.param.RepeatedlyAnswerAddParam;
import net.weltato.business.matching.param.RepeatedlyAnswerArbitrarilyParam;

public interface IRepeatedlyAnswerBaseService extends IDtoBaseService<RepeatedlyAnswerDto> {

    /**
     * Takes a list of add params and returns a DTO list.
     */
    List<RepeatedlyAnswerDto> addBatch(List<RepeatedlyAnswerAddParam> objectAddList);
    /**
     * Returns every match with no Page argument.
     */
    List<RepeatedlyAnswerDto> listAllByArbitrarilyParameters(RepeatedlyAnswerArbitrarilyParam param);
}

