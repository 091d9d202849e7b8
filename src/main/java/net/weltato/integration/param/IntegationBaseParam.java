package net.weltato.integration.param;

import com.we.base.common.param.BaseParam;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 对接第三方题库的公共参数：题库类型与学段
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class IntegationBaseParam extends BaseParam {
    /** 题库类型（ThirdpartTypeEnum） */
    private Integer thirdpartyType;
    /** 学段 */
    private long termId;
}
