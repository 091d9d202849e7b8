/*
 * Declares MyBatis mapper queries over per-user release task records: listing, state updates, and
 * counts per student, per teacher and per module type. ReleaseTaskBaseService wraps most of these
 * methods, and ReleaseTaskService calls getCountByWorkId and getByUserId. @Param names are the
 * keys the mapped SQL reads, so they must match it.
 */
package com.we.base.release.dao;

import com.we.base.release.dto.ModuleTypeNumberDto;
import com.we.base.release.dto.ReleaseCountDto;
import com.we.base.release.dto.ReleaseDto;
import com.we.base.release.dto.ReleaseResultDto;
import com.we.base.release.dto.ReleaseTaskCountDto;
import com.we.base.release.dto.ReleaseTaskDto;
import com.we.base.release.entity.ReleaseTaskEntity;
import com.we.base.release.param.ReleaseTaskList;
import com.we.base.release.param.ReleaseTaskStaticList;
import com.we.base.release.param.StudentTaskListParam;
import com.we.core.db.base.BaseMapper;
import com.we.core.db.page.Page;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface ReleaseTaskBaseDao extends BaseMapper<ReleaseTaskEntity>{
	
	/**
	 * list
	 * @param page
	 * @return
	 */
	public List<ReleaseTaskDto> listReleaseTask(@Param("object") ReleaseTaskList groupList,@Param("page") Page page);

	public int deleteByIds(@Param("idList") List<Long> idList);
	
	/**
	 * The Java parameter studentStatePage is bound under the name "state", and the SQL sees only
	 * that name; updatResetState and updateStateType bind it the same way.
	 */
	public void updateState(@Param("releaseId") long releaseId, @Param("userId") long userId, @Param("state") int studentStatePage);
	
	public void updatResetState(@Param("releaseId") long releaseId, @Param("userId") long userId, @Param("state") int studentStatePage);

	public ReleaseTaskDto getDto(@Param("releaseId") long releaseId, @Param("userId") long userId);
	
	public void updateStateType(@Param("releaseId") long releaseId, @Param("userId") long userId, @Param("state") int studentStatePage);
	
	/**
	 * 根据客观题发布ID和相关信息  统计已批改数量和全部总数
	 * @param taskList
	 * @return
	 */
	public List<ReleaseTaskDto> listStaticReleaseTask(@Param("object")ReleaseTaskStaticList taskList);

	public List<ReleaseTaskDto> findByReleaseId(Long releaseId);
	
	/**
	 * 根据 发布集合、学生id  获取学生的作答信息
	 * @param releaseIdList
	 * @param studentId
	 * @return
	 */
	public List<ReleaseTaskDto> getReleaseTaskList(@Param("releaseIdList")List<Long> releaseIdList,@Param("studentId") Long studentId);
	
	/**
	 * Returns raw rows as maps; ReleaseTaskBaseService.countTeacherReviewNumber reads the key
	 * "module_type" as an Integer and "number" as a Long, so the SQL must alias its columns to
	 * those names and types or the casts there fail.
	 */
	public List<Map<String, Object>> countTeacherModuleReviewNumber(@Param("userId") long userId,
			@Param("state") int studentStatePage, @Param(value = "moduleTypeList") List<Integer> moduleTypeList);
	/**
	 * Unlike countStudentFinishNumberBySubjectId below, this takes no subject or time arguments.
	 */
	public int countStudentFinishNumber(@Param("userId") long userId, @Param("state") int studentStatePage);

	public int countStudentFinishNumberBySubjectId(@Param("userId") long userId, @Param("state") int studentStatePage,
		@Param("subjectId") long subjectId,@Param("startTime") String startTime,@Param("endTime") String endTime);

	/**
	 * subjectId is boxed: ReleaseTaskBaseService passes null here from
	 * countStudentWorkNumberBySubjectId and a real id from subjectStudentWorkNumberBySubjectId.
	 * The time bounds reach the SQL as strings, unparsed.
	 */
	public List<ReleaseCountDto> countStudentWorkNumberBySubjectId(@Param("userId") long userId,@Param("subjectId") Long subjectId,
		@Param("startTime") String startTime,@Param("endTime") String endTime);

	/**
	 * Description:
	 * 根据过滤条件查询正确率
	 * @param userId   
	 * @param subjectId   
	 * @param startTime   
	 * @param endTime   
	 * @return List<ReleaseResultDto>
	 */
	public List<ReleaseResultDto> countStudentWorkRightBySubjectId(@Param("userId") long userId,@Param("subjectId") Long subjectId,
		@Param("startTime") String startTime,@Param("endTime") String endTime);

	/**
	* Description:统计有任务的模块和数量
	* @param param   
	* @return   
	*/
	public List<ModuleTypeNumberDto> queryStudentTaskAssign(@Param("param") StudentTaskListParam param);
	
	/**
	 * Description:统计练习的模块和数量
	 * @param param   
	 * @return   
	 */
	public List<ModuleTypeNumberDto> queryStudentTaskExercise(@Param("param") StudentTaskListParam param);

	/**
	 * classIds comes from ReleaseTaskService, which looks up the class ids of a school and term
	 * before calling this.
	 */
	public List<ReleaseTaskCountDto> getCountByWorkId(@Param("workIds") List<Long> workIds,@Param("type") Integer type,@Param("classIds") List<Long> classIds);
	
	public List<ReleaseDto> getByUserId(@Param("userId") Long userId,@Param("subjectId") Long subjectId);
}
