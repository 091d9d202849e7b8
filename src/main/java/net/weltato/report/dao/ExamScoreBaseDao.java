package net.weltato.report.dao;

import com.we.core.db.base.BaseMapper;
import com.we.core.db.page.Page;

import java.util.List;
import java.util.Map;

import net.weltato.report.dto.AvgSubjectScoreDto;
import net.weltato.report.dto.ExamMiddleSchoolDetailDto;
import net.weltato.report.dto.ExamScoreBizDto;
import net.weltato.report.dto.ExamScoreDto;
import net.weltato.report.dto.ExamSubjectAvgScoreDto;
import net.weltato.report.dto.ExamSubjectStudentNumDto;
import net.weltato.report.dto.MaxSubjectScoreDto;
import net.weltato.report.entity.ExamScoreEntity;
import net.weltato.report.param.ExamMiddleSchoolParam;
import net.weltato.report.param.ExamScoreAddParam;
import net.weltato.report.param.ExamScoreBizParam;
import net.weltato.report.param.ExamScoreBizSearchParam;
import net.weltato.report.param.ExamScoreSearchParam;
import net.weltato.work.dto.ExamStudentDto;
import net.weltato.work.form.ExamStudentQueryForm;

import org.apache.ibatis.annotations.Param;

/**
 * 考试学生成绩相关dao服务
 */
public interface ExamScoreBaseDao extends BaseMapper<ExamScoreEntity> {
    /**
     * 查询考试成绩信息
     * @param param 查询参数
     * @return 考试成绩信息列表
     */
    List<ExamScoreDto> listByParam(@Param("searchParam") ExamScoreSearchParam param);

    /**
     * 查询各科成绩平均分
     * @param param 查询参数
     * @return 平均分
     */
    List<AvgSubjectScoreDto> avgSubjectsByParam(@Param("searchParam") ExamScoreSearchParam param);

    /**
     * 查询最高分科目
     * @param param 查询参数
     * @return 科目信息
     */
    List<MaxSubjectScoreDto> maxSubjectByParam(@Param("searchParam") ExamScoreSearchParam param);

    /**
     * 单科最高分总分
     * @param param 查询参数
     * @return 学生单科最高总分
     */
    Double maxTotalScore(@Param("searchParam") ExamScoreSearchParam param);

    /**
     * 查询各科总分信息
     * @param param 查询参数
     * @return 查询信息
     */
    List<ExamScoreDto> totalScoreByParam(@Param("searchParam") ExamScoreSearchParam param);

    /**
     * 学校考试列表
     * @param param 参数
     * @return 学校列表
     */
    List<ExamScoreDto> schoolList(@Param("searchParam") ExamScoreSearchParam param);

    /**
     * 班级考试列表
     * @param param 参数
     * @return 班级考试列表
     */
    List<ExamScoreDto> classList(@Param("searchParam") ExamScoreSearchParam param);

    /**
     * 根据条件查询考试列表
     * @param param 参数
     * @return 考试列表
     */
    List<ExamScoreDto> examListByParam(@Param("searchParam") ExamScoreSearchParam param);

    /**
     * 查找考试列表
     * @param param 参数
     * @return 考试列表
     */
    List<ExamScoreDto> getExamList(@Param("examScoreSearchParam") ExamScoreSearchParam param);

    /**
     * 查询班级平均分、最高分
     * @param param 参数
     * @return 最高分平均分
     */
    Double getCountScore(@Param("examScoreSearchParam") ExamScoreSearchParam param);

    /**
     * 查询考试排名信息
     * @param param 查询参数
     * @return 查询结果
     */
    List<ExamScoreDto> selectStudentTotalScore(@Param("param") ExamScoreBizParam param);

    /**
     * 查询排名
     * @param param 查询参数
     * @return 结果
     */
    int rankingTotalByParam(@Param("searchParam") ExamScoreSearchParam param);

    /**
     * 预测分数
     * @param param 查询参数
     * @return 预测分数
     */
    Double predictionScore(@Param("searchParam") ExamScoreSearchParam param);

    /**
     * 查询各个学校的某科考试平均分
     * @param examId 考试id
     * @param subjectId 科目id
     * @param schools 学校列表
     * @param subjectCategory 科目分类
     * @return 成绩信息
     */
    List<AvgSubjectScoreDto> qrySchoolAvgScoreOfSubject(@Param("examId") long examId, @Param("subjectId") int subjectId,
                                                        @Param("schools") List<Long> schools, @Param("subjectCategory") int subjectCategory);

    /**
     * 查询某个班级某科平均成绩
     * @param examId 考试id
     * @param subjectId 科目id
     * @param classIds 班级id列表
     * @param subjectCategory 科目分类
     * @return 平均成绩信息
     */
    List<AvgSubjectScoreDto> qryClassAvgScoreOfSubject(@Param("examId") long examId, @Param("subjectId") int subjectId,
                                                       @Param("classIds") List<Long> classIds, @Param("subjectCategory") int subjectCategory);


    /**
     * 根据班级id查询考试id的各科平均分
     * @param searchParam 参数
     * @return 查询结果
     */
    List<ExamSubjectAvgScoreDto> querySubjectAvgScores(@Param("searchParam") ExamScoreBizParam searchParam);

    /**
     * 查询分科目分类信息
     * @param searchParam 参数
     * @return 查询结果
     */
    List<ExamSubjectStudentNumDto> getSubjectCategoryStudentNumber(@Param("searchParam") ExamScoreSearchParam searchParam);

    /**
     * 查询考试所有学生总成绩
     * @param examId 考试id
     * @param studentNumber 学生学号
     * @return 查询结果
     */
    Double getCountScoreByStudentNumber(@Param("examId") long examId, @Param("studentNumber") String studentNumber);

    /**
     * 参考人数
     * @param searchParam 参数
     * @return 查询结果
     */
    List<ExamScoreDto> getExamStudentList(@Param("searchParam") ExamScoreSearchParam searchParam);

    /**
     * 根据考试id统计学生
     * @param examId 考试id
     * @return 人数信息
     */
    int countByExamId(@Param("examId") long examId);

    /**
     * 根据考试科目 删除
     * @param examSubjectId 考试科目id
     * @return 操作结果
     */
    int deleteByExamSubjectId(@Param("examSubjectId") long examSubjectId);

    /**
     * 根据考试科目删除细节
     * @param id id
     * @return 操作结果
     */
    int deleteDetailByExamSubjectId(@Param("examSubjectId") long id);

    /**
     * 班级人数
     * @param  searchParam 参数
     * @return 人数
     */
    int personNumber(@Param("searchParam") ExamScoreSearchParam searchParam);

    /*
        批量插入考试成绩
     */
    int addBatchIncludeId(@Param("list") List<ExamScoreAddParam> list);

    /**
     *根据条件查找考试信息
     * @param searchParam 参数
     * @return 查询考试
     */
    List<ExamScoreDto> getExamListByList(@Param("searchParam") ExamScoreBizSearchParam searchParam);

    /**
     * 查询考试总成绩
     * @param scoreId 成绩id
     * @return 总成绩
     */
    Double getCountScoreByscoreId(@Param("scoreId") long scoreId);

    /**
     * 学生参加考试总成绩
     * @return 成绩列表
     */
    List<ExamScoreDto> getStudentCountScore();

    /**
     * 根据考试id 查询学生所有科目
     * @param studentNumber 学生学号
     * @param examId 考试id
     * @return 科目列表
     */
    List<ExamScoreDto> getSubject(@Param("studentNumber") String studentNumber,@Param("examId") long examId);

    /**
     * 根据学生id 查询学生所有考试信息
     * @param studentNumber 学生学号
     * @param examId 考试id
     * @param page 分页信息
     * @return 考试信息列表
     */
    List<ExamScoreBizDto> getExamListBySudentNumber(@Param("studentNumber") String studentNumber, @Param("examId") long examId, @Param("page") Page page);

    /**
     * 查询考试信息列表成绩
     * @param studentNumber  学生学号
     * @param examId  考试id
     * @param schoolId 学校id
     * @return 成绩列表
     */
    List<ExamScoreDto> getExamScore(@Param("studentNumber") String studentNumber, @Param("examId") long examId, @Param("schoolId") long schoolId);
    /**
     * 查询全校所有考试成绩信息 （学生平均成绩、班级平均成绩）
     * @param examId 考试id
     * @param schoolId 学校id
     * @return  成绩列表
     */
    List<ExamScoreDto> getAllStudentScore(@Param("examId") long examId, @Param("schoolId") long schoolId);
    /**
     * 根据考试id和学生学号  查询考试信息（考试科目名称、得分）
     * @param examId 考试id
     * @param studentNumber 学生学号
     * @return  成绩列表
     */
    List<ExamScoreDto> getSubjectByExamId(@Param("examId") long examId, @Param("studentNumber") String studentNumber);
    /**
     * 查询学生某科考试成绩
     * @param studentNumber 学生学号
     * @param examId 考试id
     * @param subjectId 科目id
     * @return  成绩列表
     */
    List<ExamScoreDto> getExamScoreByStudentNumber(@Param("studentNumber") String studentNumber, @Param("examId") long examId, @Param("subjectId") int subjectId);

    /**
     * 查询考试参考人数
     * @param param 参数
     * @return 查询结果
     */
    List<ExamStudentDto> queryExamPersonNumber(@Param("param") ExamStudentQueryForm param);

    /**
     * 查询班级考试信息
     * @param param 查询参数
     * @return 考试基本信息
     */
    List<ExamScoreDto> getStudentCountScoreExt(@Param("param") ExamScoreSearchParam param);

    /**
     * 班级考试信息
     * @param param 查询参数
     * @return 班级考试信息
     */
    List<ExamMiddleSchoolDetailDto> getStudentCountOfClass(@Param("param") ExamScoreSearchParam param);

    /**
     * 查询初中部各班学生各科平均成绩
     * @param param 查询参数
     * @return 各科平均成绩
     */
    List<ExamSubjectAvgScoreDto> selectSubjectAvgScores(@Param("searchParam") ExamMiddleSchoolParam param);

    /**
     * 根据考试id 查询班级id列表
     * @param examId 考试id
     * @param schoolId 学校id
     * @return 班级基本信息
     */
    List<Map<String,Object>> getClassIdsByExamId(@Param("examId") long examId, @Param("schoolId") long schoolId);

    /**
     * 查询学生成绩列表
     * @param examId 考试id
     * @param schoolId 学校id
     * @param subjectId 科目id
     * @return 成绩列表
     */
    List<Map<String, Object>> getStudentScoreList(@Param("examId") long examId, @Param("schoolId") long schoolId, @Param("subjectId") Integer subjectId);

    /**
     * 查询成绩中出现的学科
     * @param param 查询参数
     * @return 相关学科
     */
    List<Integer> getSubjectsByParam(@Param("searchParam") ExamScoreSearchParam param);
}
