/*
 * Declares the mapper for student resource study rows. Its one added query binds a
 * ResourceStudyDto filter under the name resourceStudyDto, so mapper SQL reads its fields through
 * that prefix, and returns StudyNumberDto rows.
 */
package net.weltato.work.microlecture.dao;

import com.we.core.db.base.BaseMapper;

import java.util.List;

import net.weltato.work.microlecture.dto.ResourceStudyDto;
import net.weltato.work.microlecture.dto.StudyNumberDto;
import net.weltato.work.microlecture.entity.ResourceStudyEntity;

import org.apache.ibatis.annotations.Param;

public interface ResourceStudyBaseDao extends BaseMapper<ResourceStudyEntity> {

    /**
     * 学生微课任务日志数据查询
     *
     * @param resourceStudyDto 学生微课任务日志数据查询条件
     * @return 学生微课任务日志数据的集合
     */
    List<StudyNumberDto> staticRelease(@Param("resourceStudyDto") ResourceStudyDto resourceStudyDto);

}
