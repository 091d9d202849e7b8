/*
 * MyBatis mapper for feedback types that adds one filtered list query to BaseMapper; mapper SQL
 * reads the filter as param, and FeedbackTypeBaseService passes a null Page for its unpaged list.
 */
package com.we.base.feedback.dao;

import com.we.base.feedback.dto.FeedbackTypeDto;
import com.we.base.feedback.entity.FeedbackTypeEntity;
import com.we.base.feedback.param.FeedbackTypeArbitrarilyParam;
import com.we.core.db.base.BaseMapper;
import com.we.core.db.page.Page;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface FeedbackTypeBaseDao extends BaseMapper<FeedbackTypeEntity> {

    /**
     * 根据非固定字段查询
     */
    public List<FeedbackTypeDto> listByArbitrarilyParameters(@Param("param") FeedbackTypeArbitrarilyParam param, Page page);
}
