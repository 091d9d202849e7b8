package net.weltato.common.paper.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.common.paper.entity.PaperEntity;

/**
 * Rows of PaperEntity.
 */
public interface PaperBaseDao extends BaseMapper<PaperEntity> {
}
