// Stand-in for the platform share service (com.we.base.share / com.we.biz.share): teachers share
// works and resources to a range (school, area ...); others list them and quote them.
package com.we.biz.share.service;

import com.we.base.share.dto.ShareBizDto;
import com.we.base.share.dto.ShareDto;
import com.we.base.share.param.ShareDeleteParam;
import com.we.base.share.param.ShareListParam;
import com.we.biz.share.param.ShareBizAddParam;
import com.we.core.db.page.Page;

public interface IShareBizService {

    /** adds the share with its ranges; returns the share id */
    long add(ShareBizAddParam param);

    /** shares others can quote, most quoted first */
    Page<ShareDto> list4quote(ShareListParam param, Page page);

    /** the latest share matching the param, with its ranges; null when none */
    ShareBizDto findBizDetailByParam(ShareListParam param);

    /** one more quote of the share */
    int updateQuoteCount(long shareId);

    int deleteByShareId(long shareId);

    int delete(ShareDeleteParam param);
}
