/*
 * MyBatis mapper over exercise results that adds aggregate queries to the inherited base
 * operations. These cover today's count for a user, per-subject statistics, latest results with
 * paging, per-month and class history, total used time and distinct question counts. Every
 * argument is bound by its @Param name, and form objects are reached through the prefix form.
 */
package net.weltato.business.exercise.dao;

import com.we.base.common.param.DateRangeParam;
import com.we.core.db.base.BaseMapper;
import com.we.core.db.page.Page;

import java.util.List;
import java.util.Map;

import net.weltato.business.exercise.dto.ExerciseStatisDto;
import net.weltato.business.exercise.dto.HistoryMonthDto;
import net.weltato.business.exercise.dto.HistoryStatisDto;
import net.weltato.business.exercise.dto.SubjectStatisResult;
import net.weltato.business.exercise.entity.ResultEntity;
import net.weltato.business.exercise.entity.YearMonth;
import net.weltato.business.exercise.param.ExerciseQueryForm;
import net.weltato.business.exercise.param.ExerciseResultForm;
import net.weltato.business.exercise.param.UserTermForm;

import org.apache.ibatis.annotations.Param;

public interface ResultBaseDao  extends BaseMapper<ResultEntity>{

	/**
	 * Returns a primitive int, so the query must yield a value for the given user.
	 */
	public int getTodayExecriseNumber(@Param("userId") long userId);
	
	public List<SubjectStatisResult> getSubjectStatisResult(@Param("form") UserTermForm form);
	
	
	/**
	 * With a Map return type, MyBatis exposes one result row as a map from column name to Float
	 * value.
	 */
	public Map<String, Float> getLastDiffForNavigation( @Param("userId") long userId, @Param("navigationCode") String navigationCode);

	
	/**
	 * The Page is passed as a second named parameter next to the form, so the query can page the
	 * returned list.
	 */
	public List<ExerciseStatisDto> getUserLastResult(@Param("form") ExerciseQueryForm form, @Param("page") Page page);
	
	public List<ExerciseStatisDto> getByUserResult(@Param("form") ExerciseResultForm form);
	
	
	/**
	 * The year and month are passed separately from the form, and one history DTO comes back.
	 */
	public HistoryMonthDto getUserStatisForYearAndMonth(@Param("form") ExerciseQueryForm form,
            @Param("yearMonth") YearMonth yearMonth);
	
	/**
	 * Takes the form together with a list of ids bound as ids, and returns one history entry per
	 * row.
	 */
	public List<HistoryStatisDto> getClassHistoryStatis(@Param("form") ExerciseQueryForm form,
            @Param("ids") List<Long> ids);
	
	/**
	 * Returns a boxed Float, so a missing total can come back as null rather than zero.
	 */
	public Float getTotalUsedTime(@Param("exerciseId") long exerciseId, @Param("userId") long userId);
	/**
	 * The primitive long return needs the query to produce a non-null count for the date range,
	 * user and work type.
	 */
	public long queryDistinctQuestionNumber(@Param("param") DateRangeParam param, @Param("userId") long userId, @Param("workType") int workType);
}
