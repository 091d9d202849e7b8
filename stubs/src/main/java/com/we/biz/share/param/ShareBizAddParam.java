// Stand-in for the platform share service (com.we.base.share / com.we.biz.share): teachers share
// works and resources to a range (school, area ...); others list them and quote them.
package com.we.biz.share.param;

import lombok.Data;

import java.io.Serializable;

/**
 * A new share and the range types it is shared to.
 */
@Data
public class ShareBizAddParam implements Serializable {

    private long contentId;

    private String contentName;

    private Integer contentType;

    private Integer subType;

    private Integer[] scopeTypes;

    private String navigationCode;

    private long subjectId;

    /** sharer; the signed-in user when 0 */
    private long createrId;
}
