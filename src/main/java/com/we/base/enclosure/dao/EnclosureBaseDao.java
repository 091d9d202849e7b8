/*
 * MyBatis mapper for attachment rows. BaseMapper supplies the single-entity operations, and the
 * methods here add lookups by source, batch lookups, deletes by source or id and path updates.
 */
package com.we.base.enclosure.dao;

import com.we.base.enclosure.dto.EnclosureDto;
import com.we.base.enclosure.entity.EnclosureEntity;
import com.we.base.enclosure.param.EnclosureParam;
import com.we.core.db.base.BaseMapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface EnclosureBaseDao extends BaseMapper<EnclosureEntity> {

    /**
     * 按来源id、来源类型（0 不过滤）查询附件，按 order_number 排序
     */
    List<EnclosureDto> queryEnclosureList(@Param("param") EnclosureParam param);

    /**
     * Looks up one source. batchQueryEnclosure does the same for many source ids of one type in
     * one call.
     */
    List<EnclosureDto> queryEnclosure(@Param("fromId") long fromId, @Param("fromType") int fromType);

    List<EnclosureDto> batchQueryEnclosure(@Param("fromIds") List<Long> fromIds, @Param("fromType") int fromType);

    /**
     * 标记删除某来源的全部附件
     */
    void deleteByFrom(@Param("fromType") int fromType, @Param("fromId") long fromId);

    /**
     * 错题的订正附件：参数 from_id 为错题id列表
     */
    List<EnclosureDto> findErrorCorrection(Map<String, Object> paramMap);

    /**
     * 错题订正的人次：一行，count 为订正附件数
     */
    List<EnclosureDto> findErrorPersonTime(Map<String, Object> paramMap);

    /**
     * Takes only source ids, with no source type parameter, unlike batchQueryEnclosure.
     */
    List<EnclosureDto> queryByFromId(@Param("fromIds") List<Long> fromIds);

    /**
     * 按 id 更新 path 和 region
     */
    int updatePathAndRegion(EnclosureDto enclosureDto);
}
