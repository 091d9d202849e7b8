/*
 * Transactional Spring service for question relation records, which pair a master question with
 * slave questions. Add, update, delete and list calls go to the generic DtoBaseService parent,
 * which converts between params, entities and DTOs. The two relation queries skip the parent and
 * call the injected DAO directly. The class-level @Transactional annotation wraps each public
 * method in a transaction.
 */
package net.weltato.identify.service;

import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;

import java.util.List;
import java.util.Map;

import net.weltato.identify.dao.PtiQuestionRelationBaseDao;
import net.weltato.identify.dto.PtiQuestionRelationDto;
import net.weltato.identify.entity.PtiQuestionRelationEntity;
import net.weltato.identify.param.PtiQuestionRelationAddParam;
import net.weltato.identify.param.PtiQuestionRelationUpdateParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 主小表题对应库 服务实现类
 * </p>
 *
 */
@Service
@Transactional
public class PtiQuestionRelationBaseService extends DtoBaseService<PtiQuestionRelationBaseDao,PtiQuestionRelationEntity, PtiQuestionRelationDto> implements IPtiQuestionRelationBaseService {

	/**
	 * Injected DAO used only by the two relation queries; all other operations go through the
	 * parent's own DAO.
	 */
	@Autowired
    private PtiQuestionRelationBaseDao ptiQuestionRelationBaseDao;

	@Override
	public PtiQuestionRelationDto addOne(PtiQuestionRelationAddParam objectAdd) {
		return super.add(objectAdd);
	}

	public List<PtiQuestionRelationDto> addBatch(List<PtiQuestionRelationAddParam> objectAddList) {
		return super.batchAdd(objectAddList);
	}

	@Override
	public int updateOne(PtiQuestionRelationUpdateParam objectUpdate) {
		return super.update(objectUpdate);
	}

	public int updateBatch(List<PtiQuestionRelationUpdateParam> objectUpdateList) {
		return super.batchUpdate(objectUpdateList);
	}

	public int delete(List<Long> idList) {
		return super.batchDelete(idList);
	}

	@Override
	public int delete(long id) {
		return super.delete(id);
	}

	public List<PtiQuestionRelationDto> list(List<Long> idList, Page page) {
		return super.list(idList, page);
	}

	public List<PtiQuestionRelationDto> list(Map<String, Object> paramMap, Page page) {
		return super.list(paramMap, page);
	}

	@Override
	public List<PtiQuestionRelationDto> qryRelationByMasterId(long questionId) {
		return ptiQuestionRelationBaseDao.qryRelationByMasterId(questionId);
	}

	@Override
	public List<PtiQuestionRelationDto> qryRelationByslaveQuestionId(long questionId,long slaveQuestionId) {
		return ptiQuestionRelationBaseDao.qryRelationByslaveQuestionId(questionId,slaveQuestionId);
	}
}
