package net.weltato.base.pquestion.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.base.pquestion.entity.PersonFileEntity;

/**
 * 个人试题的文件
 */
public interface PersonFileBaseDao extends BaseMapper<PersonFileEntity> {
}
