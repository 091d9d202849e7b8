/*
 * Declares the mapper for resource relation rows that link a work to related resources. Besides
 * the base mapper, it reads resource info for one work id, counts relations per id for one
 * resource type, and deletes all relation rows of a work.
 */
package net.weltato.work.microlecture.dao;

import com.we.core.db.base.BaseMapper;

import java.util.List;

import net.weltato.work.microlecture.dto.ResouceInfoDto;
import net.weltato.work.microlecture.dto.ResouceRelateStatisticsDto;
import net.weltato.work.microlecture.entity.ResouceRelateEntity;

import org.apache.ibatis.annotations.Param;

public interface ResouceRelateBaseDao extends BaseMapper<ResouceRelateEntity> {
    /**
     * 取得微课资源信息
     */
    List<ResouceInfoDto> getResourceInfoByWorkId(@Param("workId") long workId);
    /**
     * 按资源类型及微课id统计关联数量
     */
    List<ResouceRelateStatisticsDto> statisticsJoinedNumber(@Param("resourceType") Integer resourceType, @Param("ids") List<Long> ids);

    /**
     * 删除关联表中相应微课的关系数据
     */
    void deleteByWorkId(@Param("workId") Long workId);

}
