/*
 * Declares the multi-correction service on top of the generic DTO service. It adds create and
 * update operations and a lookup by answer id that returns a separate JSON-oriented DTO instead of
 * AnswerCorrectMoreDto.
 */
package net.weltato.business.matching.service;

import com.we.core.db.interfaces.IDtoBaseService;

import net.weltato.business.matching.dto.AnswerCorrectMoreDto;
import net.weltato.business.matching.dto.AnswerCorrectMoreJsonDto;
import net.weltato.business.matching.param.AnswerCorrectMoreAddParam;
import net.weltato.business.matching.param.AnswerCorrectMoreUpdateParam;

public interface IAnswerCorrectMoreBaseService extends IDtoBaseService<AnswerCorrectMoreDto> {

    AnswerCorrectMoreDto addOne(AnswerCorrectMoreAddParam objectAdd);
    int updateOne(AnswerCorrectMoreUpdateParam objectUpdate);
    AnswerCorrectMoreJsonDto getByAnswerId(long answerId);
}

