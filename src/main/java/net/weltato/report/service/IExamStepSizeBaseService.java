/*
 * Declares the step size service: add and update from params, plus list and single lookups by the
 * search param.
 */
package net.weltato.report.service;

import com.we.core.db.interfaces.IDtoBaseService;
import java.util.List;
import net.weltato.report.dto.ExamStepSizeDto;
import net.weltato.report.param.ExamStepSizeAddParam;
import net.weltato.report.param.ExamStepSizeSearchParam;
import net.weltato.report.param.ExamStepSizeUpdateParam;

/**
 * Implemented by {@link ExamStepSizeBaseService}.
 */
public interface IExamStepSizeBaseService extends IDtoBaseService<ExamStepSizeDto> {

    ExamStepSizeDto addOne(ExamStepSizeAddParam objectAdd);

    int updateOne(ExamStepSizeUpdateParam objectUpdate);

    /**
     * Returns every matching row as a list.
     */
    List<ExamStepSizeDto> backListByParam(ExamStepSizeSearchParam searchParam);

    /**
     * Returns one DTO for the same search criteria as backListByParam.
     */
    ExamStepSizeDto getOneByParam(ExamStepSizeSearchParam searchParam);
}
