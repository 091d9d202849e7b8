package net.weltato.report.dao;

import com.we.core.db.base.BaseMapper;
import com.we.core.db.page.Page;

import java.util.List;

import net.weltato.report.dto.ExamDto;
import net.weltato.report.entity.ExamEntity;
import net.weltato.report.param.ExamSearchParam;

import org.apache.ibatis.annotations.Param;

/**
 * 考试信息dao服务
 */
public interface ExamBaseDao extends BaseMapper<ExamEntity> {
    /**
     * 根据条件查询考试列表信息
     * @param param 查询参数
     * @param page 分页信息
     * @return 考试信息列表
     */
    List<ExamDto> listByParam(@Param("param")ExamSearchParam param, @Param("page")Page page);

    /**
     * 查询某个学校所有考试信息
     * @param schoolIds 学校id
     * @param subjectCategoryType 科目分类
     * @param termId 学期id
     * @return 考试信息列表
     */
    List<ExamDto> getListBySchoolIds(@Param("schoolIds") String[] schoolIds, @Param("subjectCategoryType")int subjectCategoryType,@Param("termId") int termId);

    /**
     * 查询某个班级所有考试信息
     * @param classIds 班级id
     * @param subjectCategoryType 科目分类
     * @param termId 学期id
     * @return 考试信息列表
     */
    List<ExamDto> getListByClassIds(@Param("classIds") String[] classIds, @Param("subjectCategoryType")int subjectCategoryType, @Param("termId") int termId);

    /**
     * 根据名称查询考试列表
     * @param examName 考试名称
     * @return 考试信息列表
     */
    List<ExamDto> listByExamName(@Param("examName") String examName);
}
