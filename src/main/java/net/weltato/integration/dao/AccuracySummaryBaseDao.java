/*
 * MyBatis mapper for AccuracySummaryEntity rows, with the queries inherited from BaseMapper.
 */
package net.weltato.integration.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.integration.entity.AccuracySummaryEntity;

public interface AccuracySummaryBaseDao extends BaseMapper<AccuracySummaryEntity> {
}
