package net.weltato.business.matching.dao;

import com.we.core.db.base.BaseMapper;

import java.util.List;

import net.weltato.business.matching.entity.ExaminationStudentMethodEntity;
import net.weltato.business.matching.dto.ExaminationStudentMethodDto;
import net.weltato.business.matching.param.StudentMethodDaySectionParam;
import net.weltato.business.matching.param.StudentSubjectParam;

import org.apache.ibatis.annotations.Param;

/**
 * 学生考试方法掌握记录
 */
public interface ExaminationStudentMethodBaseDao extends BaseMapper<ExaminationStudentMethodEntity> {

    List<ExaminationStudentMethodDto> statisticsStudentSubjectMethodAvg(@Param("param") StudentSubjectParam param);

    List<ExaminationStudentMethodDto> queryStudentMethodDaySectionAnalyze(@Param("param") StudentMethodDaySectionParam param);
}
