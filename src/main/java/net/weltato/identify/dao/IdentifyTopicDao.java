/*
 * MyBatis mapper for identify topic records. It provides paged topic listing, batch deletion,
 * subject lookup by user and type, and usage statistics for students. The statistics take either a
 * UsageRankSelectParam bound as param, or explicit student id lists with begin and end times as
 * strings. They return counts, rank rows or identifying users.
 */
package net.weltato.identify.dao;

import com.we.core.db.base.BaseMapper;
import com.we.core.db.page.Page;

import java.util.List;

import net.weltato.business.matching.dto.IdentifyUserDto;
import net.weltato.identify.dto.IdentifyTopicDto;
import net.weltato.identify.dto.SubjectDto;
import net.weltato.identify.dto.UsageRankDto;
import net.weltato.identify.param.IdentifyTopicParam;
import net.weltato.identify.param.IdentifyTopicSelectParam;
import net.weltato.identify.param.UsageRankSelectParam;

import org.apache.ibatis.annotations.Param;

public interface IdentifyTopicDao  extends BaseMapper<IdentifyTopicParam> {

    List<IdentifyTopicDto> queryList(@Param(value = "param") IdentifyTopicSelectParam selectParam,
                                     @Param(value = "page") Page page);

    /**
     * The id list has no Param annotation, so the mapping statement refers to it by MyBatis's
     * default name for a single collection argument.
     */
    int deleteBatchIdentify(List<Long> identifyIds);

    List<SubjectDto> querySubject(@Param(value = "userId") Long userId,@Param(value = "type")Integer type);

    /**
     * studentId takes a list of ids, combined with one teacher and one subject over the time range
     * into a single int count.
     */
    int countStudentUsage(@Param(value = "teacherId") Long teacherId,
                          @Param(value = "studentId") List<Long> studentId,
                          @Param(value = "subjectId") Long subjectId,
                          @Param(value = "beginTime") String beginTime,
                          @Param(value = "endTime") String endTime);

    /**
     * Both rank queries here read all their filters from the one parameter object bound as param.
     */
    List<UsageRankDto> countStudentUsageIdentify(@Param(value = "param")UsageRankSelectParam selectParam);

    List<UsageRankDto> countStudentUsageWrong(@Param(value = "param")UsageRankSelectParam selectParam);

    /**
     * Pairs the same parameter object with an explicit student id list and a page, so the ranking
     * can be fetched one page at a time.
     */
    List<UsageRankDto> countStudentUsingRanking(@Param(value = "param") UsageRankSelectParam selectParam,@Param(value = "studentIds") List<Long> studentIds,@Param(value = "page")Page page);

    /**
     * 获取班级下学生识别次数总和
     * @param studentIds
     * @return
     */
    long getIdentifyCountByStudentIds(@Param(value = "studentIds") List<Long> studentIds,
                                      @Param(value = "beginTime")String beginTime,
                                      @Param(value = "endTime")String endTime);

    /**
     * 获取班级下的学生
     * @param studentIds
     * @param beginTime
     * @param endTime
     * @param type
     * @return
     */
    List<IdentifyUserDto> getIdentifyUsersByStudentIds(@Param(value = "studentIds") List<Long> studentIds,
                                                       @Param(value = "beginTime")String beginTime,
                                                       @Param(value = "endTime")String endTime,
                                               @Param(value = "type") int type);
}
