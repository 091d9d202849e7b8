/*
 * Manages question-relation rows, which link questions to works, through QuestionRelateBaseDao,
 * the inherited DtoBaseService methods and a Redis cache. Most methods forward to the DAO, and a
 * few return 0 or an empty list for empty input instead of querying.
 * getCacheAllQuestionRelateDtosByWorkId sits in front of getAllQuestionRelateDtosByWorkId. It
 * reads a per-work JSON list from Redis and fills it from the database on a miss.
 */
package net.weltato.business.matching.service;

import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;
import com.we.core.redis.IRedisDao;
import com.we.core.redis.util.RedisDaoUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.weltato.business.matching.dao.QuestionRelateBaseDao;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.dto.QuestionScoreInfoDto;
import net.weltato.business.exercise.entity.QuestionRelateEntity;
import net.weltato.business.matching.param.QuestionRelateAddForm;
import net.weltato.business.matching.param.QuestionRelateUpdateForm;
import net.weltato.work.dto.SuggestQuestion;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
* 功能 题目信息带有关联信息表实现类(QuestionRelate)
*
*/
@Service
@Transactional
public class QuestionRelateBaseService extends DtoBaseService<QuestionRelateBaseDao, QuestionRelateEntity, QuestionRelateDto>
												   implements IQuestionRelateBaseService{
	
	@Autowired
	private QuestionRelateBaseDao questionRelateBaseDao;

	/**
	 * Redis access, used only by the cached per-work lookup.
	 */
	@Autowired
	private IRedisDao redisDao;

	public QuestionRelateDto addOne(QuestionRelateAddForm questionRelateAddForm){
		return super.add(questionRelateAddForm);
	}
	
	public int updateOne(QuestionRelateUpdateForm questionRelateUpdateForm){
		return super.update(questionRelateUpdateForm);
	}
	
	public List<QuestionRelateDto> addBatch(List<QuestionRelateAddForm> questionRelateAddFormList){
		return super.batchAdd(questionRelateAddFormList);
	}
	
	public int updateBatch(List<QuestionRelateUpdateForm> questionRelateUpdateFormList){
		return super.batchUpdate(questionRelateUpdateFormList);
	}
	
	public int delete(List<Long> questionRelateIdList){
		return super.batchDelete(questionRelateIdList);
	}
	
	public List<QuestionRelateDto> list(List<Long> questionRelateIdList, Page page){
		return super.list(questionRelateIdList, page);
	}
	
	public List<QuestionRelateDto> list(Map<String, Object> mapParam, Page page){
		return this.questionRelateBaseDao.listByKeys(mapParam, page);
	}
	
	/**
	 * Runs the same query as list(Map, Page) but passes null as the page.
	 */
	@Override
	public List<QuestionRelateDto> list(Map<String, Object> paramMap) {
		return this.questionRelateBaseDao.listByKeys(paramMap, null);
	}
	
	/**
	 * Uses the base-class list rather than the listByKeys path.
	 */
	public List<QuestionRelateDto> list(int productType, Page page){
		Map<String, Object> mapParam = new HashMap<String, Object>();
		mapParam.put("productType", productType);
		return super.list(mapParam, page);
	}
	
	public List<QuestionRelateDto> list(int productType, String extend1, Page page){
		Map<String, Object> mapParam = new HashMap<String, Object>();
		mapParam.put("productType", productType);
		if(!Util.isEmpty(extend1)){
			mapParam.put("extend1", extend1);
		}
		return super.list(mapParam, page);
	}
	
	/**
	 * A missing question id yields 0 without a query.
	 */
	public int getQuestionUseNumber(Long questionId){
		if(Util.isEmpty(questionId)){
			return 0;
		}
		return this.questionRelateBaseDao.getQuestionUseNumber(questionId);
	}

	@Override
	public List<QuestionRelateDto> getCacheAllQuestionRelateDtosByWorkId(long workId) {
		// There is one key per work, e.g. workId 42 gives
		// "getCacheAllQuestionRelateDtosByWorkId_42".
		String key = "getCacheAllQuestionRelateDtosByWorkId_" + workId;
		List<QuestionRelateDto> list = RedisDaoUtil.getObjectListValue(redisDao, key, QuestionRelateDto.class);
		// An empty cached list counts as a miss, so a work with no rows is queried again on every
		// call, even though its empty result is written back.
		if(Util.isEmpty(list)) {
			list = this.getAllQuestionRelateDtosByWorkId(workId);
			// 60 * 60 * 24 = 86400 seconds, so each entry lives one day after it is written; a
			// cache hit does not renew it.
			int seconds = 60 * 60 * 24;
			RedisDaoUtil.setKeyValue(redisDao, key, JsonUtil.toJson(list), seconds);
		}

		return list;
	}

	@Override
	public QuestionScoreInfoDto getAllQuestionScoreInfoByWorkId(long workId) {

		return this.questionRelateBaseDao.getAllQuestionScoreInfoByWorkId(workId);
	}

	@Override
	public Integer deleteByQuestionIds(List<Long> questionIdList) {
		// An empty or null list returns 0 without touching the DAO.
		if(!Util.isEmpty(questionIdList)) {
			return   this.questionRelateBaseDao.deleteByQuestionIds(questionIdList);
		}
		return 0;
	}

	@Override
	public Integer updateByQuestionId(QuestionRelateUpdateForm questionRelateForm) {
		return  this.questionRelateBaseDao.updateByQuestionId(questionRelateForm);
	}

	@Override
	public List<QuestionRelateDto> getAllQuestionRelateDtosByWorkId(long workId) {
		// When Util.isEmpty judges workId empty, the method returns the shared immutable
		// Collections.EMPTY_LIST, so callers must not add to the result.
		if(Util.isEmpty(workId))
			return Collections.EMPTY_LIST;
		return questionRelateBaseDao.getAllQuestionRelateDtosByWorkId(workId);
	}

	/**
	 * Uses the same guard as the unpaged version; the page reaches the DAO only for a non-empty
	 * id.
	 */
	@Override
	public List<QuestionRelateDto> getAllQuestionRelateDtosByWorkIdV2(long workId, Page page) {
		if(Util.isEmpty(workId))
			return Collections.EMPTY_LIST;
		return questionRelateBaseDao.getAllQuestionRelateDtosByWorkIdV2(workId,page);
	}

    @Override
    public List<SuggestQuestion> selectQuestionRelateByWorkId(Long workId, Integer useRange) {
        return questionRelateBaseDao.selectQuestionRelateByWorkId(workId,useRange);
    }
}
