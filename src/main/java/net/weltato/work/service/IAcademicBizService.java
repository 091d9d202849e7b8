/*
 * Declares three lookups that each take a user id, a year and a begin/end Date pair, returning a
 * StaticWeekForm, a StaticAssignmentFinsh or a list of AcademicReportDto.
 */
package net.weltato.work.service;

import java.util.Date;
import java.util.List;
import net.weltato.assignmentsheet.dto.AcademicReportDto;
import net.weltato.work.form.StaticAssignmentFinsh;
import net.weltato.work.form.StaticWeekForm;

/**
 * Implemented by {@link AcademicBizService}.
 */
public interface IAcademicBizService {

    /**
     * The year parameter is named FYear here and in getCurWeekAcademic, but year in
     * listStaticReleaseTask.
     */
    StaticWeekForm getAcademicByCreaterId(Long createrId, int FYear ,Date beginTime, Date endTime);

    StaticAssignmentFinsh listStaticReleaseTask(Long userId,int year,Date beginTime, Date endTime);

    List<AcademicReportDto> getCurWeekAcademic(Long createrId, int FYear ,Date beginTime, Date endTime);
}
