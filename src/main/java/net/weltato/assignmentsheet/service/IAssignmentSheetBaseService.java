package net.weltato.assignmentsheet.service;

import com.we.core.db.interfaces.IDtoBaseService;

import net.weltato.assignmentsheet.dto.AssignmentSheetDto;

/**
 * add, update and delete come from IDtoBaseService.
 */
public interface IAssignmentSheetBaseService extends IDtoBaseService<AssignmentSheetDto> {

    AssignmentSheetDto findByWorkId(long workId);

}
