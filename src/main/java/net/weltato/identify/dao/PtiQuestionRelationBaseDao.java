/*
 * MyBatis mapper for question relation records. It adds two lookups: relations by master question
 * id, and relations for a question id paired with a slave question id.
 */
package net.weltato.identify.dao;

import com.we.core.db.base.BaseMapper;

import java.util.List;

import net.weltato.identify.dto.PtiQuestionRelationDto;
import net.weltato.identify.entity.PtiQuestionRelationEntity;

import org.apache.ibatis.annotations.Param;

public interface PtiQuestionRelationBaseDao extends BaseMapper<PtiQuestionRelationEntity> {

    List<PtiQuestionRelationDto> qryRelationByMasterId(@Param(value = "questionId") long questionId);

    /**
     * Both ids are primitive longs, so callers cannot pass null and must supply both values.
     */
    List<PtiQuestionRelationDto> qryRelationByslaveQuestionId(@Param(value = "questionId") long questionId,
                                                              @Param(value = "slaveQuestionId") long slaveQuestionId);
}
