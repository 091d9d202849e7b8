/*
 * Declares the mapper for ExamStepSizeEntity rows; both queries bind an ExamStepSizeSearchParam as
 * "searchParam", one returning a list and one a single ExamStepSizeDto.
 */
package net.weltato.report.dao;

import com.we.core.db.base.BaseMapper;

import java.util.List;

import net.weltato.report.dto.ExamStepSizeDto;
import net.weltato.report.entity.ExamStepSizeEntity;
import net.weltato.report.param.ExamStepSizeSearchParam;

import org.apache.ibatis.annotations.Param;

public interface ExamStepSizeBaseDao extends BaseMapper<ExamStepSizeEntity> {
    List<ExamStepSizeDto> backListByParam(@Param("searchParam")ExamStepSizeSearchParam param);

    /**
     * With a single-object return type, MyBatis fails if the statement yields more than one row.
     */
    ExamStepSizeDto getOneByParam(@Param("searchParam") ExamStepSizeSearchParam param);
}
