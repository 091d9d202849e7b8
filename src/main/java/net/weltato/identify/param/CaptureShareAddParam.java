/*
 * Input for adding a capture share; shareId and captureId are boxed, so either may be null.
 */
package net.weltato.identify.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 新增采集结果分享
 */
@Data
public class CaptureShareAddParam implements Serializable {
    /** 分享id */
    private Long shareId;
    /** 采集结果（识别记录）id */
    private Long captureId;
    /** 分享人 */
    private long createrId;
    private long appId;
}
