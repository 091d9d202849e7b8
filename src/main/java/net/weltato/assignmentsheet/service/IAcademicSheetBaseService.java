/*
 * Two queries that take the same inputs, a creator id, an fyear value and a begin and end time,
 * and each return a list of AcademicReportDto.
 */
package net.weltato.assignmentsheet.service;

import java.util.Date;
import java.util.List;

import net.weltato.assignmentsheet.dto.AcademicReportDto;

public interface IAcademicSheetBaseService {

    List<AcademicReportDto> getAcademicByCreaterId(Long createrId, int fyear, Date beginTime, Date endTime);

    List<AcademicReportDto> getCurWeekAcademic(Long createrId, int fyear, Date beginTime, Date endTime);

}
