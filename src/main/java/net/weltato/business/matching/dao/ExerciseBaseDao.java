/*
 * Declares MyBatis mapper queries over exercise records and extends BaseMapper for ExerciseEntity.
 * Each method's arguments are bound by the names in its @Param annotations, and the SQL mapping
 * refers to them by those names. Lookups run by a single work id, by a list of work ids, by a time
 * range, or by a parameter object.
 */
package net.weltato.business.matching.dao;

import com.we.core.db.base.BaseMapper;
import com.we.core.db.page.Page;

import java.util.Date;
import java.util.List;
import java.util.Map;

import net.weltato.business.matching.dto.ExerciseDto;
import net.weltato.business.matching.dto.StudentExerciseQuestionNumber;
import net.weltato.business.matching.dto.WorkExerciseDto;
import net.weltato.business.matching.dto.WorkUnreleaseDto;
import net.weltato.business.exercise.entity.ExerciseEntity;
import net.weltato.business.matching.param.ExerciseUnreleaseParam;
import net.weltato.business.matching.param.StudentExerciseForm;
import net.weltato.business.matching.param.base.ExerciseArbitrarilyParam;

import org.apache.ibatis.annotations.Param;

public interface ExerciseBaseDao extends BaseMapper<ExerciseEntity> {

    List<WorkExerciseDto> listByArbitrarilyParameters(@Param("param") ExerciseArbitrarilyParam param, Page page);

    ExerciseDto getByWordId(@Param("workId")long workId);
    
    List<ExerciseDto> listByKeys(@Param("paramMap") Map<String, Object> map, Page page);

	/**
	 * beginTime and endTime are java.util.Date values, bound by name together with workId.
	 */
	List<ExerciseDto> getEndTimeByWordId(@Param(value = "workId")long workId,@Param(value = "beginTime")Date beginTime, 
			@Param(value = "endTime")Date endTime);
	
	/**
	 * Both values arrive as single strings, so the work ids come as one String here rather than as
	 * the List that selectExerciseList takes.
	 */
	void deleteAll(@Param("table_sql") String tableSql, @Param("workIds")String workIds);

	List<StudentExerciseQuestionNumber> queryStudentExerciseQuestionInfo(@Param("param")StudentExerciseForm param);

	/**
	 * The Java parameter is called paramMap but is bound as "param".
	 */
	List<WorkUnreleaseDto> queryUnreleaseExercise(
			@Param("param")ExerciseUnreleaseParam paramMap, Page page);

	/**
	 * Takes the same StudentExerciseForm type as queryStudentExerciseQuestionInfo, and both bind
	 * it as "param".
	 */
	List<ExerciseDto> getExerciseByUserIdAndTime(@Param("param")StudentExerciseForm param);
	
	/**
	 * This takes a list of work ids, unlike the single-workId lookups above.
	 */
	List<ExerciseDto> selectExerciseList(@Param(value = "workIdList")List<Long> workIdList);

}
