/*
 * MyBatis mapper for proxy-marking rows. Besides BaseMapper's operations it lists ReleaseAgentDto
 * rows; @Param names the arguments param and page so the mapping statement can refer to them.
 */
package com.we.base.release.dao;

import com.we.base.release.dto.ReleaseAgentDto;
import com.we.base.release.entity.ReleaseAgentEntity;
import com.we.base.release.param.ReleaseAgentSearchParam;
import com.we.core.db.base.BaseMapper;
import com.we.core.db.page.Page;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface ReleaseAgentBaseDao extends BaseMapper<ReleaseAgentEntity> {

    /**
     * 按作业、发布、代批人查询代批记录（0 不过滤）；page 为空时不分页
     */
    List<ReleaseAgentDto> listReleaseAgent(@Param("param") ReleaseAgentSearchParam param, @Param("page") Page page);
}
