/*
 * MyBatis mapper for re-done answers. It adds one filtered, paged list query to the CRUD it
 * inherits from BaseMapper.
 */
package net.weltato.business.matching.dao;

import com.we.core.db.base.BaseMapper;
import com.we.core.db.page.Page;

import java.util.List;

import net.weltato.business.matching.entity.RepeatedlyAnswerEntity;
import net.weltato.business.matching.dto.RepeatedlyAnswerDto;
import net.weltato.business.matching.param.RepeatedlyAnswerArbitrarilyParam;

import org.apache.ibatis.annotations.Param;

/**
 * 抛题重做答案
 */
public interface RepeatedlyAnswerBaseDao extends BaseMapper<RepeatedlyAnswerEntity> {

    /**
     * The filter object is bound as param, so the SQL reads its fields as param properties. The
     * Page argument carries the paging for the result.
     */
    List<RepeatedlyAnswerDto> listByArbitrarilyParameters(@Param("param") RepeatedlyAnswerArbitrarilyParam param, Page page);
}
