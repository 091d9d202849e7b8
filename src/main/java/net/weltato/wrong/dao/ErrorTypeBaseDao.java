/*
 * Data access for ErrorTypeEntity, using only the methods inherited from BaseMapper.
 */
package net.weltato.wrong.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.wrong.entity.ErrorTypeEntity;

public interface ErrorTypeBaseDao extends BaseMapper<ErrorTypeEntity> {
}
