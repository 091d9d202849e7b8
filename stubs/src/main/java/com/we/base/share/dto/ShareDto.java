// Stand-in for the platform share service (com.we.base.share / com.we.biz.share): teachers share
// works and resources to a range (school, area ...); others list them and quote them.
package com.we.base.share.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * One share of a content (work, resource ...).
 */
@Data
public class ShareDto implements Serializable {

    private long id;

    private long contentId;

    private String contentName;

    private Integer contentType;

    private Integer subType;

    private String navigationCode;

    private long subjectId;

    private long createrId;

    private int quoteCount;

    private Date createTime;
}
