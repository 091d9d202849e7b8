/*
 * Spring service for assignment sheets on workDataSource. It inherits generic CRUD from
 * DtoBaseServiceImpl and adds a lookup by work id through the mapper.
 */
package net.weltato.assignmentsheet.service;

import com.we.core.db.ds.DataSource;
import com.we.core.db.service.DtoBaseServiceImpl;

import net.weltato.assignmentsheet.dao.AssignmentSheetBaseDao;
import net.weltato.assignmentsheet.dto.AssignmentSheetDto;
import net.weltato.assignmentsheet.entity.AssignmentSheetEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 作业册操作Service
 * <p>
 * Title: AssignmentSheetBaseService
 * </p>
 * 
 */
@Service
@DataSource("workDataSource")
public class AssignmentSheetBaseService extends
		DtoBaseServiceImpl<AssignmentSheetBaseDao, AssignmentSheetEntity, AssignmentSheetDto> implements
		IAssignmentSheetBaseService {
	/**
	 * Injected directly because the work-id query sits on the mapper, not on the generic base.
	 */
	@Autowired
	private AssignmentSheetBaseDao assignmentSheetBaseDao;

	/**
	 * Returns whatever getByWordId yields, with no null check or mapping.
	 */
	@Override
	public AssignmentSheetDto findByWorkId(long workId) {
		return assignmentSheetBaseDao.getByWordId(workId);
	}
}
