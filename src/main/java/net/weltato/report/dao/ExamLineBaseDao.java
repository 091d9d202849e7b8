/*
 * Declares the mapper for ExamLineEntity rows, adding a search by ExamLineSearchParam and a query
 * that takes no arguments.
 */
package net.weltato.report.dao;

import com.we.core.db.base.BaseMapper;

import java.util.List;

import net.weltato.report.entity.ExamLineEntity;
import net.weltato.report.param.ExamLineSearchParam;

public interface ExamLineBaseDao extends BaseMapper<ExamLineEntity> {

    List<ExamLineEntity> listByParam(ExamLineSearchParam searchPram);

    List<ExamLineEntity> getBeforeExamLineList();
}
