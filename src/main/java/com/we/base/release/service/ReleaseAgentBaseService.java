/*
 * Service for release agent records that hands add, update, delete and id- or map-based listing to
 * the inherited DtoBaseService methods, and sends searches by ReleaseAgentSearchParam to
 * ReleaseAgentBaseDao.listReleaseAgent. The class-level @Transactional makes each public method
 * run inside a Spring transaction, so a batch call that throws an unchecked exception rolls back
 * as a whole.
 */
package com.we.base.release.service;

import com.we.base.release.dao.ReleaseAgentBaseDao;
import com.we.base.release.dto.ReleaseAgentDto;
import com.we.base.release.entity.ReleaseAgentEntity;
import com.we.base.release.param.ReleaseAgentAddParam;
import com.we.base.release.param.ReleaseAgentSearchParam;
import com.we.base.release.param.ReleaseAgentUpdateParam;
import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ReleaseAgentBaseService
	extends DtoBaseService<ReleaseAgentBaseDao, ReleaseAgentEntity, ReleaseAgentDto>
	implements IReleaseAgentBaseService {

	@Autowired
	private ReleaseAgentBaseDao releaseAgentBaseDao;

	@Override
	public ReleaseAgentDto addOne(ReleaseAgentAddParam objectAdd) {
		return super.add(objectAdd);
	}

	@Override
	public List<ReleaseAgentDto> addBatch(List<ReleaseAgentAddParam> objectAddList) {
		return super.batchAdd(objectAddList);
	}

	@Override
	public int updateOne(ReleaseAgentUpdateParam objectUpdate) {
		return super.update(objectUpdate);
	}

	public int updateBatch(List<ReleaseAgentUpdateParam> objectUpdateList) {
		return super.batchUpdate(objectUpdateList);
	}

	public int delete(List<Long> idList) {
		return super.batchDelete(idList);
	}

	@Override
	public int delete(long id) {
		return super.delete(id);
	}

	public List<ReleaseAgentDto> list(List<Long> idList, Page page) {
		return super.list(idList, page);
	}

	public List<ReleaseAgentDto> list(Map<String, Object> paramMap, Page page) {
		return super.list(paramMap, page);
	}

	/**
	 * Passes null for the page, so the search runs without paging arguments.
	 */
	@Override
	public List<ReleaseAgentDto> list(ReleaseAgentSearchParam param) {
		return releaseAgentBaseDao.listReleaseAgent(param,null);
	}

	/**
	 * Passes the page into the query, then stores the rows on that same page via setList and
	 * returns what setList returns.
	 */
	public Page<ReleaseAgentDto> list(ReleaseAgentSearchParam param, Page page){
		return page.setList(releaseAgentBaseDao.listReleaseAgent(param,page));
	} 

}
