/*
 * MyBatis mapper for AcademicSheetEntity that adds two report queries returning AcademicReportDto
 * rows. Each query is scoped by creator id, a year and a begin/end date pair.
 * AcademicSheetBaseService calls both queries.
 */
package net.weltato.assignmentsheet.dao;

import com.we.core.db.base.BaseMapper;

import java.util.Date;
import java.util.List;

import net.weltato.assignmentsheet.dto.AcademicReportDto;
import net.weltato.assignmentsheet.entity.AcademicSheetEntity;

import org.apache.ibatis.annotations.Param;

public interface AcademicSheetDao extends BaseMapper<AcademicSheetEntity>
{

    List<AcademicReportDto> getAcademicByCreaterId(@Param("createrId") Long createrId,
                                                   @Param("fyear") int fyear,
                                                   @Param("beginTime") Date beginTime,
                                                   @Param("endTime") Date endTime);

    /**
     * Takes the same four arguments as getAcademicByCreaterId. Which rows fall in the week is
     * decided by the mapped statement and the dates the caller passes.
     */
    List<AcademicReportDto> getCurWeekAcademic(@Param("createrId") Long createrId,
                                               @Param("fyear") int fyear,
                                               @Param("beginTime") Date beginTime,
                                               @Param("endTime") Date endTime);

}
