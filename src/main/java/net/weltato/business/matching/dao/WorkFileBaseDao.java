package net.weltato.business.matching.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.business.matching.entity.WorkFileEntity;

/**
 * 作业合成文件
 */
public interface WorkFileBaseDao extends BaseMapper<WorkFileEntity> {
}
