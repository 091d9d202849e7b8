/*
 * Holds the values a third-party call is checked with. It does not extend BaseParam, so no session
 * user is read into the signed fields.
 */
package com.we.base.common.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 第三方应用签名请求：appId、时间戳（毫秒）和签名，签名见 ThirdAppSignUtil
 */
@Data
public class ThirdAppSignParam implements Serializable {
    private long appId;
    private long timestamp;
    private String sign;
}
