package net.weltato.report.dao;

import com.we.core.db.base.BaseMapper;

import java.util.List;

import net.weltato.report.dto.ExamSubjectDto;
import net.weltato.report.entity.ExamSubjectEntity;
import net.weltato.report.param.ExamSubjectSearchParam;
import net.weltato.report.param.KnowledgeAnalyseParam;

import org.apache.ibatis.annotations.Param;

/**
 * 考试科目信息 dao服务
 */
public interface ExamSubjectBaseDao extends BaseMapper<ExamSubjectEntity> {
    /**
     * 查询作业id信息
     * @param searchParam 查询参数
     * @return 结果
     */
    KnowledgeAnalyseParam getWorkIdInfo(KnowledgeAnalyseParam searchParam);

    /**
     * 根据考试id 查询考试相关科目
     * @param examId 考试id
     * @return 考试科目基本信息
     */
    List<ExamSubjectDto> listByExamId(long examId);

    /**
     * 获取详细信息
     * @param examId 考试id
     * @param subjectId 科目id
     * @return 考试科目详细信息
     */
    ExamSubjectDto selectBySubjectId(@Param("examId") long examId, @Param("subjectId") int subjectId);

    /**
     * 考试科目信息
     * @param searchParam 查询参数
     * @return 考试信息
     */
    ExamSubjectDto getOneByParam(@Param("searchParam") ExamSubjectSearchParam searchParam);
}
