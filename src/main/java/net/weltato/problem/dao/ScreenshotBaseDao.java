/*
 * Mapper for screenshot entities that adds a lookup returning one screenshot DTO for a classroom
 * record id.
 */
package net.weltato.problem.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.problem.dto.ScreenshotDto;
import net.weltato.problem.entity.ScreenshotEntity;

public interface ScreenshotBaseDao extends BaseMapper<ScreenshotEntity> {
    ScreenshotDto findByClassroomRecordId(long classroomRecordId);
}
