/*
 * Declares adding, updating and deleting master-slave question mappings, plus lookups by master id
 * and by a question id paired with a slave question id.
 */
package net.weltato.identify.service;

import java.util.List;

import net.weltato.identify.dto.PtiQuestionRelationDto;
import net.weltato.identify.param.PtiQuestionRelationAddParam;
import net.weltato.identify.param.PtiQuestionRelationUpdateParam;

public interface IPtiQuestionRelationBaseService {

    PtiQuestionRelationDto addOne(PtiQuestionRelationAddParam objectAdd);

    int updateOne(PtiQuestionRelationUpdateParam objectUpdate);

    int delete(long id);

    List<PtiQuestionRelationDto> qryRelationByMasterId(long questionId);

    List<PtiQuestionRelationDto> qryRelationByslaveQuestionId(long questionId,long slaveQuestionId);

}
