// Stand-in for the platform share service (com.we.base.share / com.we.biz.share): teachers share
// works and resources to a range (school, area ...); others list them and quote them.
package com.we.base.share.param;

import lombok.Data;

import java.io.Serializable;

/**
 * Deletes every share of a content (of one content type when given).
 */
@Data
public class ShareDeleteParam implements Serializable {

    private long contentId;

    private Integer contentType;
}
