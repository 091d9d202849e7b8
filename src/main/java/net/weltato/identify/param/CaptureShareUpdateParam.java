/*
 * Update input for a share: the id is required, and the boxed fields may be null.
 */
package net.weltato.identify.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 修改采集结果分享
 */
@Data
public class CaptureShareUpdateParam implements Serializable {
    private long id;
    /** 分享id */
    private Long shareId;
    /** 采集结果（识别记录）id */
    private Long captureId;
}
