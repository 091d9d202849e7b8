/*
 * Declares examination statistics on top of the generic DTO service. It covers creating a record,
 * fetching one class's record for a work, counting a class's exams in a subject, and listing
 * records for a day range.
 */
package net.weltato.business.matching.service;

import com.we.core.db.interfaces.IDtoBaseService;

import java.util.List;

import net.weltato.business.matching.dto.ExaminationStatisDto;
import net.weltato.business.matching.param.ClassSubjectDaySectionParam;
import net.weltato.business.matching.param.ClassSubjectParam;
import net.weltato.business.matching.param.ExaminationStatisAddParam;

public interface IExaminationStatisBaseService extends IDtoBaseService<ExaminationStatisDto> {

    ExaminationStatisDto addOne(ExaminationStatisAddParam objectAdd);
    /**
     * Takes Long wrappers, so null ids are possible here, unlike the primitive count below.
     */
    ExaminationStatisDto queryClassExamInfo(Long classId, Long workId);
    /**
     * Returns a primitive long, so there is no null result for this count.
     */
    long queryClassSubjectExamNumber(ClassSubjectParam param);
    List<ExaminationStatisDto> queryByClassSubjectDaySection(ClassSubjectDaySectionParam param);
}

