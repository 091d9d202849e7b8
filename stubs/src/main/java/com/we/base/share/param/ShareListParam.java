// Stand-in for the platform share service (com.we.base.share / com.we.biz.share): teachers share
// works and resources to a range (school, area ...); others list them and quote them.
package com.we.base.share.param;

import lombok.Data;

import java.io.Serializable;

/**
 * Filters of a share list; unset (0 / null / empty) filters are not applied.
 */
@Data
public class ShareListParam implements Serializable {

    private long contentId;

    private Integer contentType;

    private Integer subType;

    private long subjectId;

    /** navigation code prefix */
    private String navigationCode;
}
