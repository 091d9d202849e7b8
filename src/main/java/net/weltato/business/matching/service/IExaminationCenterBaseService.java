/*
 * Declares the examination-center service on top of the generic DTO service. It adds a single
 * create, and a filtered list whose rows are WorkExaminationCenterDto rather than
 * ExaminationCenterDto.
 */
package net.weltato.business.matching.service;

import com.we.core.db.interfaces.IDtoBaseService;

import java.util.List;

import net.weltato.business.matching.dto.ExaminationCenterDto;
import net.weltato.business.matching.dto.WorkExaminationCenterDto;
import net.weltato.business.matching.param.ExaminationCenterAddParam;
import net.weltato.business.matching.param.base.ExaminationCenterArbitrarilyParam;

public interface IExaminationCenterBaseService extends IDtoBaseService<ExaminationCenterDto> {

    ExaminationCenterDto addOne(ExaminationCenterAddParam objectAdd);
    /**
     * The filter includes a free-text orderBy together with work, source, creator and type fields.
     */
    List<WorkExaminationCenterDto> listAllByArbitrarilyParameters(ExaminationCenterArbitrarilyParam param);
}

