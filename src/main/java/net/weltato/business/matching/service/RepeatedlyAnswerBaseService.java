/*
 * Stores and queries repeated-answer records, entirely by forwarding to the inherited
 * DtoBaseService methods or to RepeatedlyAnswerBaseDao. The paged and unpaged arbitrary-parameter
 * searches share one DAO query and differ only in whether a page is passed.
 */
package net.weltato.business.matching.service;

import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;

import java.util.List;
import java.util.Map;

import net.weltato.business.matching.dao.RepeatedlyAnswerBaseDao;
import net.weltato.business.matching.dto.RepeatedlyAnswerDto;
import net.weltato.business.matching.entity.RepeatedlyAnswerEntity;
import net.weltato.business.matching.param.RepeatedlyAnswerAddParam;
import net.weltato.business.matching.param.RepeatedlyAnswerArbitrarilyParam;
import net.weltato.business.matching.param.RepeatedlyAnswerUpdateParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
* 功能 抛题重做答案信息表实现类(RepeatedlyAnswer)
*
*/
@Service
@Transactional
public class RepeatedlyAnswerBaseService extends DtoBaseService<RepeatedlyAnswerBaseDao, RepeatedlyAnswerEntity, RepeatedlyAnswerDto>
												   implements IRepeatedlyAnswerBaseService{
	
	@Autowired
	private RepeatedlyAnswerBaseDao repeatedlyAnswerBaseDao;
	
	public RepeatedlyAnswerDto addOne(RepeatedlyAnswerAddParam objectAdd){
		return super.add(objectAdd);
	}
	
	public List<RepeatedlyAnswerDto> addBatch(List<RepeatedlyAnswerAddParam> objectAddList){
		return super.batchAdd(objectAddList);
	}
	
	public int updateOne(RepeatedlyAnswerUpdateParam objectUpdate){
		return super.update(objectUpdate);
	}
	
	public int updateBatch(List<RepeatedlyAnswerUpdateParam> objectUpdateList){
		return super.batchUpdate(objectUpdateList);
	}
	
	public int delete(List<Long> idList){
		return super.batchDelete(idList);
	}

	/**
	 * Deletes a single record by id, alongside the list overload delete(List).
	 */
	@Override
	public int delete(long id){
		return super.delete(id);
	}
	
	public List<RepeatedlyAnswerDto> list(List<Long> idList, Page page){
		return super.list(idList, page);
	}
	
	/**
	 * Unlike ExerciseBaseService, MatchingeResultBaseService and QuestionRelateBaseService,
	 * list(Map, Page) here goes through the base-class list rather than a DAO listByKeys call.
	 */
	public List<RepeatedlyAnswerDto> list(Map<String, Object> mapParam, Page page){
		return super.list(mapParam, page);
	}
	
	/**
	 * The rows returned for the page are set on that page, which is then returned to the caller.
	 */
	public Page<RepeatedlyAnswerDto> listPageByArbitrarilyParameters(RepeatedlyAnswerArbitrarilyParam param, Page page){
		return page.setList(this.repeatedlyAnswerBaseDao.listByArbitrarilyParameters(param, page));
	}
	
	/**
	 * Passes null for the page to the same DAO query as the paged variant.
	 */
	@Override
	public List<RepeatedlyAnswerDto> listAllByArbitrarilyParameters(RepeatedlyAnswerArbitrarilyParam param) {
		return this.repeatedlyAnswerBaseDao.listByArbitrarilyParameters(param, null);
	}
	
}
