/*
 * MyBatis mapper for QuestionBackupEntity rows, with the queries inherited from BaseMapper.
 */
package net.weltato.integration.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.integration.entity.QuestionBackupEntity;

public interface QuestionBackupBaseDao extends BaseMapper<QuestionBackupEntity> {
}
