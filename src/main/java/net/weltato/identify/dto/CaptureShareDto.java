/*
 * Holds one share record linking a share id to a capture result, with its creation time.
 */
package net.weltato.identify.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 采集结果分享
 */
@Data
public class CaptureShareDto implements Serializable {
    private long id;
    /** 分享id */
    private long shareId;
    /** 采集结果（识别记录）id */
    private long captureId;
    private Date createTime;
}
