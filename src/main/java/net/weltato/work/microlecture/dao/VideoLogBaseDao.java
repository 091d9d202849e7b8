/*
 * Declares the video log mapper, adding no methods to BaseMapper.
 */
package net.weltato.work.microlecture.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.work.microlecture.entity.VideoLogEntity;

public interface VideoLogBaseDao extends BaseMapper<VideoLogEntity> {
}
