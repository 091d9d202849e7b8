/*
 * MyBatis mapper for per-exercise result rows. On top of BaseMapper's CRUD it adds map-driven
 * list, sum and delete statements, lookups by user and time window, by work and class, and by
 * class and subject, plus a distinct-question count.
 */
package net.weltato.business.matching.dao;

import com.we.core.db.base.BaseMapper;
import com.we.base.common.param.DateRangeParam;
import com.we.core.db.page.Page;

import java.util.Date;
import java.util.List;
import java.util.Map;

import net.weltato.business.matching.entity.MatchingeResultEntity;
import net.weltato.business.matching.dto.MatchingeResultDto;
import net.weltato.business.matching.param.MatchingeResultUpdateForm;

import org.apache.ibatis.annotations.Param;

/**
 * 作业作答结果
 */
public interface MatchingeResultBaseDao extends BaseMapper<MatchingeResultEntity> {

    /**
     * Filter values are read from the map bound as paramMap. The Page argument carries the paging
     * for the returned list.
     */
    List<MatchingeResultDto> listByKeys(@Param("paramMap") Map<String, Object> map, Page page);

    /**
     * Takes the same paramMap binding as listByKeys but has no Page, so all matching aggregates
     * come back.
     */
    List<MatchingeResultDto> sumByKeys(@Param("paramMap") Map<String, Object> map);

    /**
     * Returns the number of rows the delete affected.
     */
    int deleteByIds(@Param("paramMap") Map<String, Object> map);

    /**
     * userId is a boxed Long, so it may be null, while fyear is a primitive int and always has a
     * value.
     */
    List<MatchingeResultDto> getByUser(@Param("userId") Long userId, @Param("fyear") int fyear,
            @Param("beginTime") Date beginTime, @Param("endTime") Date endTime);

    /**
     * Same user-and-window lookup as getByUser, but without the fyear filter.
     */
    List<MatchingeResultDto> getMatchingByUser(@Param("userId") Long userId, @Param("beginTime") Date beginTime,
            @Param("endTime") Date endTime);

    List<MatchingeResultDto> queryResult(@Param("workId") long workId, @Param("classId") long classId);

    List<MatchingeResultDto> listResultRate(@Param("classId") long classId, @Param("subjectId") long subjectId);

    /**
     * Returns update forms rather than DTOs, one per existing answer result of the given work.
     */
    List<MatchingeResultUpdateForm> queryUpdateParamsByExistAnswers(@Param("workId") long workId);

    /**
     * The date range is bound as param, and studentId and workType are boxed, so each may be null.
     */
    long queryDistinctQuestionNumber(@Param("param") DateRangeParam dateRangeParam, @Param("studentId") Long studentId,
            @Param("workType") Integer workType);
}
