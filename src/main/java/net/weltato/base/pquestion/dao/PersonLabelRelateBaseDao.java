package net.weltato.base.pquestion.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.base.pquestion.entity.PersonLabelRelateEntity;

/**
 * 个人试题的标签
 */
public interface PersonLabelRelateBaseDao extends BaseMapper<PersonLabelRelateEntity> {
}
