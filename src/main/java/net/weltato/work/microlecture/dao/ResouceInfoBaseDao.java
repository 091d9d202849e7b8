/*
 * Declares the MyBatis mapper for resource info records, adding a lookup of one record by resource
 * id together with its resource type.
 */
package net.weltato.work.microlecture.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.work.microlecture.dto.ResouceInfoDto;
import net.weltato.work.microlecture.entity.ResouceInfoEntity;

import org.apache.ibatis.annotations.Param;

public interface ResouceInfoBaseDao extends BaseMapper<ResouceInfoEntity> {
    /**
     *  根据资源类型及Id获得资源信息
     */
    ResouceInfoDto getByUnionKey(@Param("resourceId") long resourceId, @Param("resourceType") int resourceType);

}
