/*
 * Transactional Spring service for answer cards. The inherited generic operations handle single
 * and batch writes and id lookups, and the DAO's listByArbitrarilyParameters serves filtered
 * reads, paged or not. addAnswerCar replaces an examination center's cards: it lists the current
 * cards by center id and batch-deletes them. It then converts the incoming parameters, stamps the
 * center id on each and batch-adds them, all in one transaction.
 */
package net.weltato.business.matching.service;

import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;
import com.we.core.db.util.BeanTransferUtil;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.weltato.business.matching.dao.AnswerCardBaseDao;
import net.weltato.business.matching.dto.AnswerCardDto;
import net.weltato.business.matching.entity.AnswerCardEntity;
import net.weltato.business.matching.param.AnswerCardAddParam;
import net.weltato.business.matching.param.AnswerCardUpdateParam;
import net.weltato.business.matching.param.base.AnswerCardArbitrarilyParam;
import net.weltato.business.matching.param.base.AnswerCardParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class AnswerCardBaseService extends DtoBaseService<AnswerCardBaseDao, AnswerCardEntity, AnswerCardDto> implements IAnswerCardBaseService {

	@Autowired
	private AnswerCardBaseDao answerCardBaseDao;

	/**
	 * 增加一个对象
	 */
	@Override
	public AnswerCardDto addOne(final AnswerCardAddParam objectAdd) {
		return (AnswerCardDto) super.add(objectAdd);
	}
	
	public List<AnswerCardDto> addBatch(final List<AnswerCardAddParam> objectAddList){
		return super.batchAdd(objectAddList);
	}

	/**
	 * 修改一个对象
	 */
	@Override
	public int updateOne(final AnswerCardUpdateParam objectUpdate) {
		return super.update(objectUpdate);
	}
	
	public int updateBatch(final List<AnswerCardUpdateParam> objectUpdateList){
		return super.batchUpdate(objectUpdateList);
	}

	/**
	 * 根据id的list批量删除对象
	 * @param idList
	 * @return
	 */
	public int delete(final List<Long> idList){
		return super.batchDelete(idList);
	}

	/**
	 * 根据id删除一个对象
	 * @param id
	 * @return
	 */
	@Override
	public int delete(long id){
		return super.delete(id);
	}

	public List<AnswerCardDto> list(final List<Long> idList, final Page page){
		return super.list(idList, page);
	}

	/**
	 * 根据键值对查询对象
	 * @param paramMap
	 * @param page
	 * @return
	 */
	public List<AnswerCardDto> list(final Map<String, Object> paramMap, final Page page) {
		return super.list(paramMap, page);
	}

	public Page<AnswerCardDto> listPageByArbitrarilyParameters(final AnswerCardArbitrarilyParam param, final Page page) {
		// The DAO gets the page for its limits, and the rows are stored with setList, whose return
		// value is handed back.
		return page.setList(answerCardBaseDao.listByArbitrarilyParameters(param, page));
	}

	public List<AnswerCardDto> listAllByArbitrarilyParameters(final AnswerCardArbitrarilyParam param) {
		// A null page asks the same query for every match.
		return answerCardBaseDao.listByArbitrarilyParameters(param, null);
	}

	@Override
	public void addAnswerCar(long examinationCenterId, List<AnswerCardParam> answerCardList) {
		// A null or empty list leaves the existing cards untouched, so this method cannot clear a
		// center's cards.
		if(!Util.isEmpty(answerCardList)){
			//先删除原来的答题卡
			AnswerCardArbitrarilyParam answerCardArbitrarilyParam = new AnswerCardArbitrarilyParam();
			answerCardArbitrarilyParam.setExaminationCenterId(examinationCenterId);
			// Only examinationCenterId is set on the filter, so every card of that center is
			// selected for deletion.
			List<AnswerCardDto> answerCardDtos = this.listAllByArbitrarilyParameters(answerCardArbitrarilyParam);
			List<Long> collect = answerCardDtos.stream().map(p -> p.getId()).collect(Collectors.toList());
			// Old cards are deleted before the new ones are added; doing it the other way round
			// would delete the new cards too.
			super.batchDelete(collect);
			//增加新的答题卡
			List<AnswerCardAddParam> answerCardAddParams = BeanTransferUtil.toList(answerCardList, AnswerCardAddParam.class);
			for(AnswerCardAddParam param:answerCardAddParams){
				// Each converted parameter gets the method's center id, overriding any value the
				// copy produced.
				param.setExaminationCenterId(examinationCenterId);
			}
			this.addBatch(answerCardAddParams);
		}
	}

}
