package net.weltato.business.matching.dao;

import com.we.core.db.base.BaseMapper;

import java.util.List;

import net.weltato.business.matching.entity.ExaminationStudentAbilityEntity;
import net.weltato.business.matching.dto.ExaminationStudentAbilityDto;
import net.weltato.business.matching.param.StudentAbilityDaySectionParam;
import net.weltato.business.matching.param.StudentSubjectParam;

import org.apache.ibatis.annotations.Param;

/**
 * 学生考试能力掌握记录
 */
public interface ExaminationStudentAbilityBaseDao extends BaseMapper<ExaminationStudentAbilityEntity> {

    List<ExaminationStudentAbilityDto> statisticsStudentSubjectAbilityAvg(@Param("param") StudentSubjectParam param);

    List<ExaminationStudentAbilityDto> queryStudentAbilityDaySectionAnalyze(@Param("param") StudentAbilityDaySectionParam param);
}
