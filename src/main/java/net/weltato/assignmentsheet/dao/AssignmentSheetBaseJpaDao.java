package net.weltato.assignmentsheet.dao;

import com.we.core.db.jpa.IBaseRepository;

import net.weltato.assignmentsheet.dto.AssignmentSheetDto;
import net.weltato.assignmentsheet.entity.AssignmentSheetEntity;

/**
 * 
 * <p>
 * Title:    AssignmentSheetBaseJpaDao
 * </p>
 * 
 * <p>
 * Description:    作业册操作接口
 * </p>
 * 
 */
public interface AssignmentSheetBaseJpaDao
		extends IBaseRepository<AssignmentSheetEntity, AssignmentSheetDto, Long> {

}
