// Stand-in for the platform share service (com.we.base.share / com.we.biz.share): teachers share
// works and resources to a range (school, area ...); others list them and quote them.
package com.we.base.share.service;

import com.we.base.share.dto.ShareDto;

public interface IShareBaseService {

    /** the share, or null when there is none (or it was deleted) */
    ShareDto get(long id);
}
