/*
 * MyBatis mapper for attachment annotations. It adds lookup by one or more annotated attachment
 * ids, lookup by column value and deletion by attachment to the inherited BaseMapper.
 */
package com.we.base.enclosure.dao;

import com.we.base.enclosure.dto.EnclosureMarkingDto;
import com.we.base.enclosure.entity.EnclosureMarkingEntity;
import com.we.core.db.base.BaseMapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface EnclosureMarkingBaseDao extends BaseMapper<EnclosureMarkingEntity> {

    /**
     * Batch form of lookup by annotated attachment id.
     */
    List<EnclosureMarkingDto> listByFromIds(@Param("fromIds") List<Long> fromIds);

    /**
     * 按列名（如 from_id）等值查询
     */
    List<EnclosureMarkingDto> listByKeys(Map<String, Object> paramMap);

    /**
     * 标记删除某附件的全部批注
     */
    void deleteByFromId(@Param("fromId") long fromId);
}
