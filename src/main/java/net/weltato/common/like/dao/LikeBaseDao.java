/*
 * MyBatis mapper for like records that adds one query fetching likes of one object type across
 * many object ids.
 */
package net.weltato.common.like.dao;

import com.we.core.db.base.BaseMapper;

import java.util.List;

import net.weltato.common.like.dto.LikeDto;
import net.weltato.common.like.entity.LikeEntity;

import org.apache.ibatis.annotations.Param;

public interface LikeBaseDao extends BaseMapper<LikeEntity> {

    List<LikeDto> listBatchByParam(@Param("objectType") Integer objectType,@Param("objectIdList") List<Long> objectIdList);
}
