/*
 * Spring service for screenshot answers. Each add, update, delete and list method hands its form,
 * id list or condition map to the matching method of DtoBaseService, which is parameterized with
 * this DAO, entity and DTO type. answerFindById alone calls the injected DAO directly. The
 * class-level @Transactional wraps every public call in a transaction, so a runtime exception
 * during a batch call rolls back that call's transaction.
 */
package net.weltato.problem.service;

import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;

import java.util.List;
import java.util.Map;

import net.weltato.problem.dao.ScreenshotAnswerBaseDao;
import net.weltato.problem.dao.ScreenshotAnswerBaseJpaDao;
import net.weltato.problem.dto.ScreenshotAnswerDto;
import net.weltato.problem.entity.ScreenshotAnswerEntity;
import net.weltato.problem.param.ScreenshotAnswerAddForm;
import net.weltato.problem.param.ScreenshotAnswerUpdateForm;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ScreenshotAnswerBaseService extends DtoBaseService<ScreenshotAnswerBaseDao,ScreenshotAnswerEntity,ScreenshotAnswerDto> implements IScreenshotAnswerBaseService{

	@Autowired
	private ScreenshotAnswerBaseDao screenshotAnswerBaseDao;

	@Autowired
	private ScreenshotAnswerBaseJpaDao screenshotAnswerBaseJpaDao;

	/**
	 * The returned DTO comes straight from the inherited add.
	 */
	public ScreenshotAnswerDto addOne(ScreenshotAnswerAddForm screenshotAnswerAddForm){
		return super.add(screenshotAnswerAddForm);
	}
	public List<ScreenshotAnswerDto> addBatch(List<ScreenshotAnswerAddForm> list){
		return super.batchAdd(list);
	}

	public int updateOne(ScreenshotAnswerUpdateForm screenshotAnswerUpdateForm){
		return super.update(screenshotAnswerUpdateForm);
	}

	/**
	 * The whole list goes to the base class in one call, inside a single transaction.
	 */
	public int updateBatch(List<ScreenshotAnswerUpdateForm> list){
		return super.batchUpdate(list);
	}

	/**
	 * Deletes by id in one batch call and returns the base method's int result unchanged.
	 */
	public int delete(List<Long> idList){
		return super.batchDelete(idList);
	}

	public List<ScreenshotAnswerDto> list(List<Long> idList, Page page){
		return super.list(idList, page);
	}

	/**
	 * The condition map's keys are interpreted by the base service, not here.
	 */
	public List<ScreenshotAnswerDto> list(Map<String, Object> conditionMap, Page page){
		return super.list(conditionMap, page);
	}

	/**
	 * Looks answers up by classroom record id and returns a list, so several answers can come back
	 * for one record.
	 */
	public List<ScreenshotAnswerDto> answerFindById(Long classroomRecordId){
		return screenshotAnswerBaseDao.answerFindById(classroomRecordId);
	};

}
