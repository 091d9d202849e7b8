package net.weltato.question.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.question.entity.StudentReportEntity;

/**
 * Rows of StudentReportEntity.
 */
public interface StudentReportBaseDao extends BaseMapper<StudentReportEntity> {
}
