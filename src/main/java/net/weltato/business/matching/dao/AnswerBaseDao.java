/*
 * Declares the MyBatis mapper for answer records. Each method is bound to the SQL statement of the
 * same name, and the strings in @Param are the names that SQL uses to read its arguments, so
 * renaming one breaks the statement. BaseMapper<AnswerEntity> contributes the generic entity
 * operations. The methods cover per-student answer lookups keyed by work, student and release ids,
 * bulk updates and delete marks, and class or grade score analyses filtered by a work id, class
 * ids and release ids.
 */
package net.weltato.business.matching.dao;

import com.we.base.release.dto.StudentScoreInfoDto;
import com.we.core.db.base.BaseMapper;
import com.we.core.db.page.Page;

import java.util.List;
import java.util.Map;

import net.weltato.business.matching.dto.AnswerDto;
import net.weltato.business.matching.dto.KnowledgeAnswerDto;
import net.weltato.business.matching.dto.StudentCorrectRate;
import net.weltato.business.exercise.entity.AnswerEntity;
import net.weltato.business.matching.param.AnswerListForm;
import net.weltato.business.matching.param.AnswerUpdateForm;
import net.weltato.business.matching.param.StudyAutonomouslyForm;
import net.weltato.business.matching.param.base.AnswerCompleteCountParam;
import net.weltato.business.matching.param.base.AnswerCorrectingCountParam;
import net.weltato.business.matching.param.base.AnswerParam;
import net.weltato.business.matching.param.base.StudentAnswerHandleParam;
import net.weltato.report.dto.ClassUseNumDto;
import net.weltato.report.dto.ExamScoreDetailDto;
import net.weltato.work.dto.ClassAvgDto;
import net.weltato.work.dto.ClassScoreAnalysisDto;
import net.weltato.work.dto.ClassScoreDto;
import net.weltato.work.dto.GradeScoreAnalysisDto;
import net.weltato.work.dto.QuestionScoreRateDto;
import net.weltato.work.dto.QuestionScoringRate;
import net.weltato.work.dto.ScoreAnalysisInfoDto;
import net.weltato.work.form.QuestionDetailForm;
import net.weltato.work.form.QuestionDetailFormExt;

import org.apache.ibatis.annotations.Param;

public interface AnswerBaseDao extends BaseMapper<AnswerEntity> {

    List<AnswerDto> listByKeys(@Param("paramMap") Map<String, Object> map, Page page);

    /**
     * Rows come back as column-name maps rather than typed objects, and the question ids are
     * exposed to the SQL as list.
     */
    List<Map<String, Object>> countByKeys(@Param("paramMap") Map<String, Object> paramMap,
            @Param("list") List<Long> questionList);

    /**
     * The int result is the number of rows affected.
     */
    int deleteByIds(@Param("paramMap") Map<String, Object> map);

    /**
     * Returning a single AnswerDto makes MyBatis fail when the keys match more than one row;
     * getAnswers takes the same keys and returns all matches.
     */
    AnswerDto getAnswer(@Param("workId") long workId, @Param("studentId") long studentId,
            @Param("releaseId") long releaseId);

    /**
     * Takes the form under the name updateForm, while updateOneById takes the same form type under
     * param, so their SQL reads different prefixes.
     */
    int updateById(@Param("updateForm") AnswerUpdateForm updateForm);

    List<AnswerDto> getAnswers(@Param("workId") long workId, @Param("studentId") long studentId,
            @Param("releaseId") long releaseId);

    /**
     * Both ids are boxed and may be passed as null.
     */
    List<AnswerDto> getAllAnswer(@Param("releaseId") Long releaseId, @Param("workId")Long workId);
    
    List<Map<String, Object>> listStudyAutonomously(@Param("object") StudyAutonomouslyForm studyAutonomouslyForm);

    List<Map<String, Object>> listKnowledgePointAnalysis(
                    @Param("object") StudyAutonomouslyForm studyAutonomouslyForm);

    List<AnswerDto> findByWorkId(@Param("form") AnswerListForm listParam);

    /**
     * studentId is boxed here while workId is primitive, so only the student may be null.
     */
    AnswerDto getWorkLastAnswer(@Param("workId") long workId, @Param("studentId") Long studentId);

    List<AnswerDto> getAnswerByParam(@Param("param") AnswerParam param);

    List<StudentCorrectRate> queryStudentCorrectRate(@Param("releaseId") long releaseId,
            @Param("workId") long workId,
            @Param("questionIds") List<Long> questionIds);

    List<AnswerDto> getAllReleaseAnswerDto(@Param("releaseIdList") List<Long> releaseIdList);

    List<AnswerDto> getAnswerForm(@Param("questionId") long questionId, @Param("userId") long userId);

    List<KnowledgeAnswerDto> findStudentScopeAverage(@Param("param") AnswerParam param);

    List<KnowledgeAnswerDto> findStudentMethodAverage(@Param("param") AnswerParam param);

    List<KnowledgeAnswerDto> findStudentAbilityAverage(@Param("param") AnswerParam param);

    List<KnowledgeAnswerDto> findStudentDiffAverage(@Param("param") AnswerParam param);

    @Deprecated
    int updatePqOption(@Param("param") StudentAnswerHandleParam param);

    @Deprecated
    int updateBeAnswer(@Param("param") StudentAnswerHandleParam param);

    @Deprecated
    int updateBeMatchingeResult(@Param("param") StudentAnswerHandleParam param);

    /**
     * 批量保存学生答案
     * @param  workId 作业Id或是练习Id
     * @param  releaseId
     * @param  questionId
     * @param  correctVals 客观题编码或是回答的问题文本
     * @param  score 问题得分
     */
    void updateStudentAnswer(@Param("workId") Long workId,@Param("releaseId") long releaseId,@Param("questionId")long questionId,
            @Param("correctVals")String correctVals,@Param("score")double score);

    List<KnowledgeAnswerDto> findStudentScopeAverageAllSubmit(@Param("param") AnswerParam param);

    public int updateOneById(@Param("param") AnswerUpdateForm form);

	/**
	 * Has no return value, so callers cannot tell how many answers were marked.
	 */
	public void updateDeleteMark(@Param("releaseId") long releaseId,
			@Param("createrId") long createrId);

	/**
	 * 年级分析-统计所有班级总分的平均分、最低分、最高分
	 * @param workId
	 * @param classIds
	 * @param releaseIds
	 * @return
	 */
	GradeScoreAnalysisDto getGradeBasicAnalysisInfo(@Param(value = "workId")long workId, @Param(value = "classIds")long[] classIds,
			@Param(value = "releaseIds")List<Long> releaseIds);

	/**
	 * 年级分析-查询各班级总分的平均分、最低分、最高分
	 * @param workId
	 * @param classIds
	 * @param releaseIds
	 * @return
	 */
	List<ClassAvgDto> getClassAvgs(@Param(value = "workId")long workId, @Param(value = "classIds")long[] classIds,
			@Param(value = "releaseIds")List<Long> releaseIds);

	//通过questionId跟classId查询该班是否做过该题
	List<Integer> countQuestionAndClassId(@Param("classId")Long classId,@Param("questionId")Long questionId);
	
	/**
	 * The plural forms take lists of class ids, and here also of question ids, for checks over
	 * several classes at once.
	 */
	List<Integer> countQuestionAndClassIds(@Param("classIds")List<Long> classIds,@Param("questionId")Long questionId);
    
	List<Integer> countQuestionsAndClassIds(@Param("classIds")List<Long> classIds,@Param("questionIds")List<Long> questionIds);
	
	//通过questionId跟classId查询该班是否做过该题
	Integer countQuestionAndClassIdById(@Param("classId")Long classId,@Param("questionId")Long questionId);
	
	//查询分班还未计算完成的作业完成分班的计算
	List<AnswerDto> findAllIsClassIdNull();
	
	//计算该作业总共做了多少次
	List<AnswerDto> findAnswerCount(@Param("param") AnswerParam param);

	/**
	 * Restricts the release-list lookup of getAllReleaseAnswerDto to one student.
	 */
	List<AnswerDto> getAllStudentAnswerDto(
			@Param(value = "releaseIdList")List<Long> releaseIdList,
			@Param(value = "studentId")long studentId);
	
	/**
	 * Returns the number of answers marked for that work and creator.
	 */
	int updateDeleteMarkByWorkId(@Param("workId") long workId,@Param("createrId") long createrId);

    /**
     * This and the following analyses share the same workId, classIds and releaseIds filters, so
     * one set of inputs feeds the whole report.
     */
    ScoreAnalysisInfoDto getBasicAnalysisInfo(@Param(value = "workId")long workId, 
    		@Param(value = "classIds")long[] classIds,@Param(value = "releaseIds")List<Long> releaseIds);

	/**
	 * Returns bare score values, one Double per row, with no student identity attached.
	 */
	List<Double> getUserScore(@Param(value = "workId")long workId, 
			@Param(value = "classIds")long[] classIds, @Param(value = "releaseIds")List<Long> releaseIds);

	List<ScoreAnalysisInfoDto> getClassAvgScoreInfo(@Param(value = "workId")long workId,
			@Param(value = "classIds")long[] classIds, @Param(value = "releaseIds")List<Long> releaseIds);

	List<ClassScoreDto> getClassScoreInfo(@Param(value = "workId")long workId,
			@Param(value = "classIds")long[] classIds, @Param(value = "releaseIds")List<Long> releaseIds);

	List<QuestionDetailForm> getQuestionDetail(
			@Param(value = "workId")long workId, @Param(value = "classIds")long[] classIds,
			@Param(value = "releaseIds")List<Long> releaseIds);

	List<QuestionScoringRate> getQuestionScoringRate(
			@Param(value = "workId")long workId, @Param(value = "classIds")long[] classIds,
			@Param(value = "releaseIds")List<Long> releaseIds);

	/**
	 * Unlike the grade-wide query above, this takes a single classId instead of an array.
	 */
	List<QuestionDetailFormExt> getQuestionDetailOfClass(
			@Param("workId")long workId, @Param("classId") long classId,
			@Param("releaseIds")List<Long> releaseIds);

	/**
	 * 学年分析-查询平均分最低分最高分
	 * @param workId
	 * @param classId
	 * @param releaseIds
	 * @return
	 */
	ClassScoreAnalysisDto getClassBasicAnalysisInfo(@Param("workId")long workId,
			@Param("classId")long classId, @Param("releaseIds")List<Long> releaseIds);

	/**
	 * 学案分析-查询未退回、已提交的学生的每题得分率
	 * @param workId
	 * @param classIds
	 * @param classId
	 * @param releaseIds
	 * @return
	 */
	List<QuestionScoreRateDto> getQuestionScoringRateList(
			@Param(value = "workId")long workId, @Param(value = "classIds")long[] classIds,
			@Param(value = "classId")long classId, @Param(value = "releaseIds")List<Long> releaseIds);

	/**
	 * The single-class counterpart of getUserScore.
	 */
	List<Double> getUserScoreByClassId(@Param(value = "workId")long workId, 
			@Param(value = "classId")long classId, @Param(value = "releaseIds")List<Long> releaseIds);

	List<QuestionDetailFormExt> getAverageScoreByQuestionId(
			@Param("workId")long workId, @Param("classId") long classId,
			@Param("releaseIds")List<Long> releaseIds);

	/**
	 * 查询学生的答案和总和
	 * @param releaseIds
	 * @return
	 */
	List<StudentScoreInfoDto> getStudentAnswerSumByReleaseIds(@Param("releaseIds")List<Long> releaseIds);

	/**
	 * The extra currentReleaseId is exposed to the SQL by name, beside the work and creator ids.
	 */
	int updateOldReleaseAnswer(@Param("workId") long workId, @Param("createrId") long createrId, @Param("currentReleaseId")long currentReleaseId);

	List<ClassUseNumDto> answerCorrectingCount(@Param("param")AnswerCorrectingCountParam param);

	List<ClassUseNumDto> answerCompleteCount(@Param("param")AnswerCompleteCountParam param);


	/**
	 * The Java parameter paperId is exposed to the SQL as workId, so the statement must use
	 * workId.
	 */
	List<ExamScoreDetailDto> qryAverageScoreOfQuestionId(@Param("workId")long paperId,@Param("classIdList")List<Long> classIdList);
	
}
