// Stand-in for the platform share service (com.we.base.share / com.we.biz.share): teachers share
// works and resources to a range (school, area ...); others list them and quote them.
package com.we.base.share.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * One range a share is visible in.
 */
@Data
public class ShareRangeDto implements Serializable {

    private long id;

    private long shareId;

    /** range type (ShareRangeEnum key) */
    private int scopeType;
}
