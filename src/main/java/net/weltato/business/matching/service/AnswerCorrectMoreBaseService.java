/*
 * Transactional Spring service for AnswerCorrectMore records. It offers inherited single and batch
 * create, update, delete and list operations. getByAnswerId loads the record for one answer and
 * parses its correctJson text into a list of CorrectJsonObject.
 */
package net.weltato.business.matching.service;

import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;

import java.util.List;
import java.util.Map;

import net.weltato.business.matching.dao.AnswerCorrectMoreBaseDao;
import net.weltato.business.matching.dto.AnswerCorrectMoreDto;
import net.weltato.business.matching.dto.AnswerCorrectMoreJsonDto;
import net.weltato.business.matching.dto.CorrectJsonObject;
import net.weltato.business.matching.entity.AnswerCorrectMoreEntity;
import net.weltato.business.matching.param.AnswerCorrectMoreAddParam;
import net.weltato.business.matching.param.AnswerCorrectMoreUpdateParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class AnswerCorrectMoreBaseService extends DtoBaseService<AnswerCorrectMoreBaseDao, AnswerCorrectMoreEntity, AnswerCorrectMoreDto> implements IAnswerCorrectMoreBaseService {

	@Autowired
	private AnswerCorrectMoreBaseDao answerCorrectMoreBaseDao;

	/** 
     * 增加一个对象
     */
    @Override
    public AnswerCorrectMoreDto addOne(final AnswerCorrectMoreAddParam objectAdd) {
        // The inherited add's result is cast; any other runtime type would fail with
        // ClassCastException.
        return (AnswerCorrectMoreDto) super.add(objectAdd);
    }
     
    public List<AnswerCorrectMoreDto> addBatch(final List<AnswerCorrectMoreAddParam> objectAddList){
    	return super.batchAdd(objectAddList);
    }

	/** 
	 * 修改一个对象
	 */
	@Override
	public int updateOne(final AnswerCorrectMoreUpdateParam objectUpdate) {
		return super.update(objectUpdate);
	}
	
	public int updateBatch(final List<AnswerCorrectMoreUpdateParam> objectUpdateList){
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

	public List<AnswerCorrectMoreDto> list(final List<Long> idList, final Page page){
		return super.list(idList, page);
	}

	/**
	 * 根据键值对查询对象
	 * @param paramMap
	 * @param page
	 * @return
	 */
	public List<AnswerCorrectMoreDto> list(final Map<String, Object> paramMap, final Page page) {
		return super.list(paramMap, page);
	}

	@Override
	public AnswerCorrectMoreJsonDto getByAnswerId(long answerId) {
		AnswerCorrectMoreDto condition = new AnswerCorrectMoreDto();
		condition.setAnswerId(answerId);
		// The DTO with only answerId set is the lookup condition for the inherited get, and its
		// result replaces the condition variable.
		condition = (AnswerCorrectMoreDto)super.get(condition);
		// With no matching record the method returns null instead of an empty result object.
		if(Util.isEmpty(condition)){
			return null;
		}
		AnswerCorrectMoreJsonDto target = new AnswerCorrectMoreJsonDto();
		target.setAnswerId(condition.getAnswerId());
		// Only the answer id and the parsed list reach the result; the raw JSON text and any other
		// fields are not copied.
		target.setCorrectJsonObjectList(JsonUtil.fromJsonAsList(CorrectJsonObject.class, condition.getCorrectJson()));
		return target;
	}

}
