/*
 * Declares the mapper for ExamScoreLineEntity rows, with a lookup by exam id and a parameterless
 * query, both returning ExamScoreLineDto lists.
 */
package net.weltato.report.dao;

import com.we.core.db.base.BaseMapper;

import java.util.List;

import net.weltato.report.dto.ExamScoreLineDto;
import net.weltato.report.entity.ExamScoreLineEntity;

public interface ExamScoreLineBaseDao extends BaseMapper<ExamScoreLineEntity> {

    List<ExamScoreLineDto> getByExamId(Long examId);

    List<ExamScoreLineDto> getAvg();
}
