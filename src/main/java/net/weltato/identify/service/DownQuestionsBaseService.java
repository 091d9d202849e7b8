/*
 * Spring service for down-question records, built on DtoBaseService with DownQuestionEntity as its
 * parameter type. Unlike the capture services, it carries no @Transactional annotation. Add,
 * update, delete and list go through the inherited batch and single-row base methods. Only the
 * count queries use the injected DAO directly.
 */
package net.weltato.identify.service;

import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;

import java.util.List;
import java.util.Map;

import net.weltato.identify.dao.DownQuestionsBaseDao;
import net.weltato.identify.entity.DownQuestionEntity;
import net.weltato.identify.param.DownQuestionAddParam;
import net.weltato.identify.param.DownQuestionUpdateParam;
import net.weltato.report.dto.ClassUseNumDto;
import net.weltato.work.dto.DownQuestionDto;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DownQuestionsBaseService extends DtoBaseService<DownQuestionsBaseDao, DownQuestionEntity, DownQuestionDto> implements
		IDownQuestionsBaseService {

	/**
	 * Used only by the two count methods; all other operations go through the base class.
	 */
	@Autowired
	private DownQuestionsBaseDao downQuestionBaseDao;

	@Override
	public DownQuestionDto addOne(DownQuestionAddParam objectAdd) {
		return super.add(objectAdd);
	}

	public List<DownQuestionDto> addBatch(List<DownQuestionAddParam> objectAddList) {
		return super.batchAdd(objectAddList);
	}

	@Override
	public int updateOne(DownQuestionUpdateParam objectUpdate) {
		return super.update(objectUpdate);
	}

	public int updateBatch(List<DownQuestionUpdateParam> objectUpdateList) {
		return super.batchUpdate(objectUpdateList);
	}

	/**
	 * Takes a list of ids and removes them in one batchDelete call, returning its int result.
	 */
	public int delete(List<Long> idList) {
		return super.batchDelete(idList);
	}

	/**
	 * Lists records by an explicit id list; the overload below lists them by a map of column-value
	 * criteria.
	 */
	public List<DownQuestionDto> list(List<Long> idList, Page page) {
		return super.list(idList,page);
	}

	public List<DownQuestionDto> list(Map<String, Object> paramMap, Page page) {
		return super.list(paramMap,page);
	}

	@Override
	public long getDownQuestionsCountByClasses(List<Long> classIds, String startTime, String endTime) {
		return downQuestionBaseDao.getDownQuestionsCountByClasses(classIds, startTime, endTime);
	}

	@Override
	public List<ClassUseNumDto> getDownQuestionsCountByClassesOfClass(List<Long> classIds, String startTime, String endTime) {
		return downQuestionBaseDao.getDownQuestionsCountByClassesOfClass(classIds, startTime, endTime);
	}
}
