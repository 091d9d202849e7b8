package net.weltato.business.matching.dao;

import com.we.core.db.base.BaseMapper;

import java.util.List;

import net.weltato.business.matching.entity.ExaminationStatisEntity;
import net.weltato.business.matching.dto.ExaminationStatisDto;
import net.weltato.business.matching.param.ClassSubjectDaySectionParam;
import net.weltato.business.matching.param.ClassSubjectParam;

import org.apache.ibatis.annotations.Param;

/**
 * 班级考试统计
 */
public interface ExaminationStatisBaseDao extends BaseMapper<ExaminationStatisEntity> {

    ExaminationStatisDto queryClassExamInfo(@Param("classId") Long classId, @Param("workId") Long workId);

    long queryClassSubjectExamNumber(@Param("param") ClassSubjectParam param);

    List<ExaminationStatisDto> queryByClassSubjectDaySection(@Param("param") ClassSubjectDaySectionParam param);
}
