package net.weltato.base.pquestion.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.base.pquestion.entity.PersonNavigationRelateEntity;

/**
 * 个人试题与导航的关联
 */
public interface PersonNavigationRelateBaseDao extends BaseMapper<PersonNavigationRelateEntity> {
}
