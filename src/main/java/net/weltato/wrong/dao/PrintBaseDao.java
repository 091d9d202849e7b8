/*
 * Data access for PrintEntity, using only the methods inherited from BaseMapper.
 */
package net.weltato.wrong.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.wrong.entity.PrintEntity;

public interface PrintBaseDao extends BaseMapper<PrintEntity> {
}
