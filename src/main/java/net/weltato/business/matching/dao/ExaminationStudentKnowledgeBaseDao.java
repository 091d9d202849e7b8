package net.weltato.business.matching.dao;

import com.we.core.db.base.BaseMapper;

import java.util.List;

import net.weltato.business.matching.entity.ExaminationStudentKnowledgeEntity;
import net.weltato.business.matching.dto.ExaminationStudentKnowledgeDto;
import net.weltato.business.matching.param.ClassStudentSubjectParam;
import net.weltato.business.matching.param.ClassSubjectParam;

import org.apache.ibatis.annotations.Param;

/**
 * 学生考试知识点掌握记录
 */
public interface ExaminationStudentKnowledgeBaseDao extends BaseMapper<ExaminationStudentKnowledgeEntity> {

    List<ExaminationStudentKnowledgeDto> queryRecord(@Param("workId") long workId, @Param("classId") long classId);

    List<String> queryAllKnowledge4ClassSubject(@Param("param") ClassStudentSubjectParam param);

    List<ExaminationStudentKnowledgeDto> queryRecordByUserSubject(@Param("param") ClassStudentSubjectParam param);

    List<ExaminationStudentKnowledgeDto> queryRecordByClassSubject(@Param("param") ClassSubjectParam param);
}
