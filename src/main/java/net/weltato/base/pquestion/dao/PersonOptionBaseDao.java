package net.weltato.base.pquestion.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.base.pquestion.entity.PersonOptionEntity;

/**
 * 个人试题的选项
 */
public interface PersonOptionBaseDao extends BaseMapper<PersonOptionEntity> {
}
