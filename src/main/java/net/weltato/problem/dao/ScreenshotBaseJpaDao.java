/*
 * Repository for screenshot entities with Long ids, typed to produce screenshot DTOs, with no
 * methods added.
 */
package net.weltato.problem.dao;

import com.we.core.db.jpa.IBaseRepository;

import net.weltato.problem.dto.ScreenshotDto;
import net.weltato.problem.entity.ScreenshotEntity;

public interface ScreenshotBaseJpaDao extends IBaseRepository<ScreenshotEntity, ScreenshotDto, Long> {

}
