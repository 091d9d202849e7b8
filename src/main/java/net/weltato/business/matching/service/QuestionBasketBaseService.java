/*
 * Stores and queries each user's saved basket of questions as a Spring transactional service.
 * Generic single and batch add, update, delete and id or map listing go to the inherited
 * DtoBaseService methods, while per-user queries and removals go straight to the injected DAO.
 * Overloads that take no basketType pass basketType 0 to their full form, so each public method
 * runs inside the class-level transaction.
 */
package net.weltato.business.matching.service;

import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;

import java.util.List;
import java.util.Map;

import net.weltato.business.matching.dao.QuestionBasketBaseDao;
import net.weltato.business.matching.dto.QuestionBasketDto;
import net.weltato.business.matching.dto.QuestionDifficultyDto;
import net.weltato.business.matching.entity.QuestionBasketEntity;
import net.weltato.business.matching.param.QuestionBasketAddParam;
import net.weltato.business.matching.param.QuestionBasketUpdateParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
* 功能 收藏题 实现类(QuestionBasket)
*
*/
@Service
@Transactional
public class QuestionBasketBaseService extends DtoBaseService<QuestionBasketBaseDao, QuestionBasketEntity, QuestionBasketDto>
												   implements IQuestionBasketBaseService{
	
	/**
	 * Injected separately from the base class for the per-user queries the base class lacks:
	 * highest order number, listing by user, difficulty counts, single lookup, clear and
	 * deleteSpecify.
	 */
	@Autowired
	private QuestionBasketBaseDao questionBasketBaseDao;
	
	public QuestionBasketDto addOne(QuestionBasketAddParam objectAdd){
		return super.add(objectAdd);
	}
	
	public List<QuestionBasketDto> addBatch(List<QuestionBasketAddParam> objectAddList){
		return super.batchAdd(objectAddList);
	}
	
	public int updateOne(QuestionBasketUpdateParam objectUpdate){
		return super.update(objectUpdate);
	}
	
	public int updateBatch(List<QuestionBasketUpdateParam> objectUpdateList){
		return super.batchUpdate(objectUpdateList);
	}
	
	public int delete(List<Long> idList){
		return super.batchDelete(idList);
	}

	/**
	 * Exposes the base class single-id delete through the interface.
	 */
	@Override
	public int delete(long id){
		return super.delete(id);
	}
	
	public List<QuestionBasketDto> list(List<Long> idList, Page page){
		return super.list(idList, page);
	}
	
	public List<QuestionBasketDto> list(Map<String, Object> mapParam, Page page){
		return super.list(mapParam, page);
	}

	/**
	 * Returns the DAO row holding the highest order number for the user.
	 */
	public QuestionBasketDto getMaxOrderNumber(long userId){
		return this.questionBasketBaseDao.getMaxOrderNumber(userId);
	}

	public List<QuestionBasketDto> listByUserId(long userId,int basketType){
		return this.questionBasketBaseDao.listByUserId(userId,basketType);
	}

	public List<QuestionBasketDto> listByUserId(long userId){
		// Uses basketType 0 as the default, so listByUserId(42) runs the same DAO query as
		// listByUserId(42, 0).
		return listByUserId(userId, 0);
	}
	
	public List<QuestionDifficultyDto> questionDifficultyCount(long userId,int basketType){
		// Counts come from the DAO per user and basket type, with the same basketType meaning as
		// in listByUserId.
		return this.questionBasketBaseDao.questionDifficultyCount(userId,basketType);
	}
	
	public QuestionBasketDto getQuestion(long userId,long questionId,int questionType){
		// Looks up one basket entry matching all three of user, question id and question type.
		return this.questionBasketBaseDao.getQuestion(userId, questionId,questionType);
	}
	
	/**
	 * Always returns true. The DAO result is ignored, so true does not mean any row was removed.
	 */
	public boolean clear(long userId,int basketType){
		this.questionBasketBaseDao.clear(userId,basketType);
		return true;
	}

	public boolean clear(long userId){
		// Same default basketType 0 as listByUserId(userId), so only that basket is cleared.
		return clear(userId, 0);
	}

	/**
	 * Always returns true whether or not any of the given questions were found for the user and
	 * basket type.
	 */
	public boolean deleteSpecify(long userId,Long[] questions, int basketType) {
		// The array is handed to the DAO unchecked, so null or empty input is not filtered here.
		this.questionBasketBaseDao.deleteSpecify(userId,questions,basketType);
		return true;
	}

	public boolean deleteSpecify(long userId,Long[] questions) {
		// Same default basketType 0 as the other single-argument overloads.
		return deleteSpecify(userId, questions, 0);
	}
	
}
