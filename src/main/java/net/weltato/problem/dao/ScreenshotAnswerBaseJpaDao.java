/*
 * Repository for screenshot answer entities with Long ids, typed to produce answer DTOs; it
 * declares no methods of its own.
 */
package net.weltato.problem.dao;

import com.we.core.db.jpa.IBaseRepository;

import net.weltato.problem.dto.ScreenshotAnswerDto;
import net.weltato.problem.entity.ScreenshotAnswerEntity;

public interface ScreenshotAnswerBaseJpaDao extends IBaseRepository<ScreenshotAnswerEntity, ScreenshotAnswerDto, Long> {

}
