// Stand-in for the platform share service (com.we.base.share / com.we.biz.share): teachers share
// works and resources to a range (school, area ...); others list them and quote them.
package com.we.base.share.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.List;

/**
 * A share with its ranges.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class ShareBizDto extends ShareDto {

    private List<ShareRangeDto> shareRangeDtoList;
}
