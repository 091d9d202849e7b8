/*
 * Exposes exam-subject records through a transactional Spring service. The generic add, update,
 * delete and list calls go to the DtoBaseService parent, which works on ExamSubjectDto and
 * ExamSubjectEntity through ExamSubjectBaseDao. The exam-specific lookups go straight to the
 * injected DAO. Because @Transactional sits on the class, each public method call runs in a Spring
 * transaction. No state is kept apart from the injected DAO.
 */
package net.weltato.report.service;

import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;

import java.util.List;
import java.util.Map;

import net.weltato.report.dao.ExamSubjectBaseDao;
import net.weltato.report.dto.ExamSubjectDto;
import net.weltato.report.entity.ExamSubjectEntity;
import net.weltato.report.param.ExamSubjectAddParam;
import net.weltato.report.param.ExamSubjectSearchParam;
import net.weltato.report.param.ExamSubjectUpdateParam;
import net.weltato.report.param.KnowledgeAnalyseParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * ExamSubject基本baseService
 */
@Service
@Transactional
public class ExamSubjectBaseService extends DtoBaseService<ExamSubjectBaseDao, ExamSubjectEntity, ExamSubjectDto>
		implements IExamSubjectBaseService {
	
    /**
     * Used only by the custom queries below, which the generic parent methods do not cover.
     */
    @Autowired
	private ExamSubjectBaseDao examSubjectBaseDao;

	@Override
	public ExamSubjectDto addOne(ExamSubjectAddParam objectAdd) {
		return super.add(objectAdd);
	}

	@Override
	public List<ExamSubjectDto> addBatch(List<ExamSubjectAddParam> objectAddList) {
		return super.batchAdd(objectAddList);
	}

	@Override
	public int updateOne(ExamSubjectUpdateParam objectUpdate) {
		return super.update(objectUpdate);
	}

	public int updateBatch(List<ExamSubjectUpdateParam> objectUpdateList) {
		return super.batchUpdate(objectUpdateList);
	}
	
	@Override
	public int delete(List<Long> idList) {
		return super.batchDelete(idList);
	}

	/**
	 * Calls super explicitly, because an unqualified delete(id) here would resolve to this same
	 * method and recurse.
	 */
	@Override
	public int delete(long id) {
		return super.delete(id);
	}

	/**
	 * Uses super for the same reason as delete(long): list(idList, page) here would call itself.
	 */
	public List<ExamSubjectDto> list(List<Long> idList, Page page) {
		return super.list(idList, page);
	}
	
	public List<ExamSubjectDto> list(Map<String, Object> paramMap, Page page) {
		return super.list(paramMap, page);
	}

	@Override
	public KnowledgeAnalyseParam getWorkIdInfo(KnowledgeAnalyseParam param) {
		return examSubjectBaseDao.getWorkIdInfo(param);
	}

	@Override
	public List<ExamSubjectDto> listByExamId(long examId) {
		return examSubjectBaseDao.listByExamId(examId);
	}

	@Override
	public ExamSubjectDto selectBySubjectId(long examId, int subjectId) {
		return examSubjectBaseDao.selectBySubjectId(examId, subjectId);
	}

	@Override
	public ExamSubjectDto getOneByParam(ExamSubjectSearchParam searchParam) {
		return examSubjectBaseDao.getOneByParam(searchParam);
	}
}
