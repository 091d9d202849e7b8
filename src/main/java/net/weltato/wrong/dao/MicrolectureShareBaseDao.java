/*
 * Data access for MicrolectureShareEntity, using only the methods inherited from BaseMapper.
 */
package net.weltato.wrong.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.wrong.entity.MicrolectureShareEntity;

public interface MicrolectureShareBaseDao extends BaseMapper<MicrolectureShareEntity> {
}
