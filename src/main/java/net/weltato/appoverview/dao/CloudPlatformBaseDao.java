/*
 * MyBatis mapper for CloudPlatformEntity that adds a map-driven search returning DTOs.
 */
package net.weltato.appoverview.dao;

import com.we.core.db.base.BaseMapper;

import java.util.List;
import java.util.Map;

import net.weltato.appoverview.dto.CloudPlatformDto;
import net.weltato.appoverview.entity.CloudPlatformEntity;

import org.apache.ibatis.annotations.Param;

public interface CloudPlatformBaseDao  extends BaseMapper<CloudPlatformEntity> {
    /**
     * The map is bound under the name paramMap, which the query uses to reach its keys.
     */
    List<CloudPlatformDto> search(@Param("paramMap") Map<String, Object> param);
}
