/*
 * MyBatis mapper for feedback records that adds a filtered list query and a count query to
 * BaseMapper, both exposing the filter object to mapper SQL as param.
 */
package com.we.base.feedback.dao;

import com.we.base.feedback.dto.FeedbackRecordCountDto;
import com.we.base.feedback.dto.FeedbackRecordDto;
import com.we.base.feedback.entity.FeedbackRecordEntity;
import com.we.base.feedback.param.FeedbackRecordArbitrarilyParam;
import com.we.core.db.base.BaseMapper;
import com.we.core.db.page.Page;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface FeedbackRecordBaseDao extends BaseMapper<FeedbackRecordEntity> {

    /**
     * 根据非固定字段查询
     */
    public List<FeedbackRecordDto> listByArbitrarilyParameters(@Param("param") FeedbackRecordArbitrarilyParam param, Page page);

    public List<FeedbackRecordCountDto> getFeedbackRecordCount(@Param("param") FeedbackRecordArbitrarilyParam param);
}
