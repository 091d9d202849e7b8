package net.weltato.base.pquestion.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.base.pquestion.entity.PersonFileRelateEntity;

/**
 * 个人试题与文件的关联
 */
public interface PersonFileRelateBaseDao extends BaseMapper<PersonFileRelateEntity> {
}
