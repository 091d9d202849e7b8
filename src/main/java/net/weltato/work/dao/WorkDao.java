/*
 * MyBatis mapper for work records that inherits BaseMapper's operations on WorkEntity and adds
 * queries returning WorkDto, most of which take a Page alongside their filter.
 */
package net.weltato.work.dao;

import com.we.core.db.base.BaseMapper;
import com.we.core.db.page.Page;

import java.util.List;
import java.util.Map;

import net.weltato.work.dto.WorkDto;
import net.weltato.work.entity.WorkEntity;
import net.weltato.work.param.WorkFindForm;
import net.weltato.work.param.WorkUnreleaseParam;
import net.weltato.work.param.base.WorkArbitrarilyParam;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface WorkDao extends BaseMapper<WorkEntity> {
	List<WorkDto> listByIds(@Param("idList") List<Long> ids, Page page);

	List<WorkDto> listByKeys(@Param("paramMap") Map<String, Object> paramMap, Page page);

	List<WorkDto> list4Work(@Param("userId") long userId, Page page);

	List<WorkDto> listUnrelease(@Param("param") WorkUnreleaseParam form, Page page);

	WorkDto listFindWorkDto(@Param("param") WorkFindForm form);


	/**
	 * 根据条件返回作业
	 *
	 * @param param
	 * @param page
	 * @return
	 */
	List<WorkDto> listByArbitrarilyParameters(@Param("param") WorkArbitrarilyParam param, Page page);
}
