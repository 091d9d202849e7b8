/*
 * MyBatis mapper for downloaded question records. It adds two counts over a set of classes within
 * a time range given as begin and end strings. The first returns one total as a Long, and the
 * second returns one ClassUseNumDto row per class, so callers pick the method by whether they need
 * a sum or a breakdown.
 */
package net.weltato.identify.dao;

import com.we.core.db.base.BaseMapper;

import java.util.List;

import net.weltato.identify.entity.DownQuestionEntity;
import net.weltato.report.dto.ClassUseNumDto;

import org.apache.ibatis.annotations.Param;

public interface DownQuestionsBaseDao extends BaseMapper<DownQuestionEntity> {

    /**
     * 班级下载试题数量
     * @param classIds
     * @param beginTime
     * @param endTime
     * @return
     */
    Long getDownQuestionsCountByClasses(@Param(value = "classIds") List<Long> classIds,
                                        @Param(value = "beginTime") String beginTime,
                                        @Param(value = "endTime") String endTime);

    /**
     * 班级批量下载试题数量
     * @param classIds
     * @param beginTime
     * @param endTime
     * @return
     */
    List<ClassUseNumDto> getDownQuestionsCountByClassesOfClass(@Param(value = "classIds") List<Long> classIds,
                                                               @Param(value = "beginTime") String beginTime,
                                                               @Param(value = "endTime") String endTime);
}
