/*
 * MyBatis mapper for capture share records that adds one query returning the capture results
 * linked to a share id.
 */
package net.weltato.identify.dao;

import com.we.core.db.base.BaseMapper;

import java.util.List;

import net.weltato.identify.dto.CaptureResultDto;
import net.weltato.identify.entity.CaptureShareEntity;

import org.apache.ibatis.annotations.Param;

public interface CaptureShareBaseDao extends BaseMapper<CaptureShareEntity> {

    List<CaptureResultDto> getCaptureResultByShareId(@Param(value = "shareId") Long shareId);
}
