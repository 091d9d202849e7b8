/*
 * MyBatis mapper for AssignmentSheetEntity with one lookup by work id returning an
 * AssignmentSheetDto.
 */
package net.weltato.assignmentsheet.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.assignmentsheet.dto.AssignmentSheetDto;
import net.weltato.assignmentsheet.entity.AssignmentSheetEntity;

import org.apache.ibatis.annotations.Param;

public interface AssignmentSheetBaseDao extends BaseMapper<AssignmentSheetEntity> {
    /**
     * The method is named getByWordId but binds its argument as workId.
     * AssignmentSheetBaseService.findByWorkId is the caller.
     */
    AssignmentSheetDto getByWordId(@Param("workId") long workId);
}
