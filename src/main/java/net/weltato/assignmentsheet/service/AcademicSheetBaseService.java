/*
 * Spring service for academic report queries, routed by @DataSource to workDataSource. Both
 * methods pass their arguments unchanged to AcademicSheetDao and return its list as is. Generic
 * CRUD comes from DtoBaseServiceImpl over the same mapper type.
 */
package net.weltato.assignmentsheet.service;

import com.we.core.db.ds.DataSource;
import com.we.core.db.service.DtoBaseServiceImpl;

import java.util.Date;
import java.util.List;

import net.weltato.assignmentsheet.dao.AcademicSheetDao;
import net.weltato.assignmentsheet.dto.AcademicReportDto;
import net.weltato.assignmentsheet.entity.AcademicSheetEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 作业册操作Service
 * <p>
 * Title: AcademicSheetBaseService
 * </p>
 */
@Service
@DataSource("workDataSource")
public class AcademicSheetBaseService extends
		DtoBaseServiceImpl<AcademicSheetDao, AcademicSheetEntity, AcademicReportDto> implements
		IAcademicSheetBaseService {

	/**
	 * A second handle on the mapper, injected directly, so the two custom queries can be called.
	 */
	@Autowired
	private AcademicSheetDao academicSheetDao;


	/**
	 * No validation happens here; a null createrId or null dates go straight into the query.
	 */
	public List<AcademicReportDto> getAcademicByCreaterId(Long createrId,
														  int fyear,
														  Date beginTime,
														  Date endTime)
	{
		return academicSheetDao.getAcademicByCreaterId(createrId,fyear,beginTime,endTime);
	}

	/**
	 * Same pass-through as above, bound to the current-week statement instead.
	 */
	public List<AcademicReportDto> getCurWeekAcademic(Long createrId,
											   int fyear,
											   Date beginTime,
											   Date endTime)
	{
		return academicSheetDao.getCurWeekAcademic(createrId,fyear,beginTime,endTime);
	}

}
