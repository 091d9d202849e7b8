/*
 * Declares the mapper for resource log rows, adding one query that returns a student's log records
 * across a list of release ids.
 */
package net.weltato.work.microlecture.dao;

import com.we.core.db.base.BaseMapper;

import java.util.List;

import net.weltato.work.microlecture.dto.ResourceLogDto;
import net.weltato.work.microlecture.entity.ResourceLogEntity;

import org.apache.ibatis.annotations.Param;

public interface ResourceLogBaseDao extends BaseMapper<ResourceLogEntity> {


    List<ResourceLogDto> getResourceLogsByReleaseListAndUserId( @Param("releaseIdList") List<Long> releaseIdList,@Param("studentId") long studentId );


}
