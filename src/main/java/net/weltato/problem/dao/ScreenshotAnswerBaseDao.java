/*
 * Mapper for screenshot answer entities that adds a lookup by id returning answer DTOs to the
 * inherited base operations.
 */
package net.weltato.problem.dao;

import com.we.core.db.base.BaseMapper;

import java.util.List;

import net.weltato.problem.dto.ScreenshotAnswerDto;
import net.weltato.problem.entity.ScreenshotAnswerEntity;

public interface ScreenshotAnswerBaseDao extends BaseMapper<ScreenshotAnswerEntity> {

    List<ScreenshotAnswerDto> answerFindById(Long id);


}
