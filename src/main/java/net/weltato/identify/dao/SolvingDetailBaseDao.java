/*
 * Mapper for SolvingDetailEntity rows, adding nothing to the generic BaseMapper operations.
 */
package net.weltato.identify.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.identify.entity.SolvingDetailEntity;

public interface SolvingDetailBaseDao extends BaseMapper<SolvingDetailEntity> {
}
