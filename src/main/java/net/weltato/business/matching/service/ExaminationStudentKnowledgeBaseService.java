/*
 * Saves and reads per-student knowledge-point mastery records for each exam. Single and batch
 * writes and the id or map listings are handed to the inherited DtoBaseService. The record,
 * knowledge-list and subject queries go to the injected DAO. addBatchSync runs addBatch on a
 * Spring @Async thread and returns nothing, so a caller cannot learn the saved rows from it.
 */
package net.weltato.business.matching.service;

import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;

import java.util.List;
import java.util.Map;

import net.weltato.business.matching.dao.ExaminationStudentKnowledgeBaseDao;
import net.weltato.business.matching.dto.ExaminationStudentKnowledgeDto;
import net.weltato.business.matching.entity.ExaminationStudentKnowledgeEntity;
import net.weltato.business.matching.param.ClassStudentSubjectParam;
import net.weltato.business.matching.param.ClassSubjectParam;
import net.weltato.business.matching.param.ExaminationStudentKnowledgeAddParam;
import net.weltato.business.matching.param.ExaminationStudentKnowledgeUpdateParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
@EnableAsync
public class ExaminationStudentKnowledgeBaseService
		extends DtoBaseService<ExaminationStudentKnowledgeBaseDao,
		ExaminationStudentKnowledgeEntity,
		ExaminationStudentKnowledgeDto>
		implements IExaminationStudentKnowledgeBaseService {

	/**
	 * Injected DAO that backs every custom query in this service.
	 */
	@Autowired
	private ExaminationStudentKnowledgeBaseDao examinationStudentKnowledgeBaseDao;


	public ExaminationStudentKnowledgeDto addOne(
			ExaminationStudentKnowledgeAddParam objectAdd) {
		return super.add(objectAdd);
	}

	public List<ExaminationStudentKnowledgeDto> addBatch(List<ExaminationStudentKnowledgeAddParam> objectAddList) {
		return super.batchAdd(objectAddList);
	}

	public int updateOne(
			ExaminationStudentKnowledgeUpdateParam objectUpdate) {
		return super.update(objectUpdate);
	}

	public int updateBatch(List<ExaminationStudentKnowledgeUpdateParam> objectUpdateList) {
		return super.batchUpdate(objectUpdateList);
	}

	public int delete(List<Long> idList) {
		return super.batchDelete(idList);
	}

	/**
	 * The super qualifier stops this from resolving to the same delete(long) overload and
	 * recursing.
	 */
	public int delete(long id) {
		return super.delete(id);
	}

	public List<ExaminationStudentKnowledgeDto> list(List<Long> idList, Page page) {
		return super.list(idList, page);
	}

	public List<ExaminationStudentKnowledgeDto> list(Map<String, Object> paramMap, Page page) {
		return super.list(paramMap, page);
	}

	@Override
	public List<ExaminationStudentKnowledgeDto> queryRecord(long workId, long classId) {

		// Unlike the ability and method services, this lookup uses a dedicated DAO query rather
		// than listAll with a probe DTO. Argument order is still workId, then classId.
		return examinationStudentKnowledgeBaseDao.queryRecord(workId, classId);
	}

	/**
	 * 异步批量生成每个学生每次考试下知识点统计掌握记录
	 * @param params  批量保存参数（对应每个学生作答统计）
	 */
	@Async
	@Override
	public void addBatchSync(List<ExaminationStudentKnowledgeAddParam> params) {

		// The method is void, so an exception thrown by addBatch stays on the async thread and
		// goes to Spring's uncaught-exception handling instead of the caller. The insert also
		// cannot join the caller's transaction.
		addBatch(params);
	}

	@Override
	public List<String> queryAllKnowledge4ClassSubject(ClassStudentSubjectParam param) {
		// Returns the DAO's String list for the class, student and subject filter unchanged.
		return examinationStudentKnowledgeBaseDao.queryAllKnowledge4ClassSubject(param);
	}

	@Override
	public List<ExaminationStudentKnowledgeDto> queryRecordByUserSubject(ClassStudentSubjectParam param) {
		// The per-student lookup takes ClassStudentSubjectParam, while the class-wide one below
		// takes ClassSubjectParam.
		return examinationStudentKnowledgeBaseDao.queryRecordByUserSubject(param);
	}

	@Override
	public List<ExaminationStudentKnowledgeDto> queryRecordByClassSubject(
			ClassSubjectParam param) {

		// Hands the class and subject filter to the DAO and returns its records without further
		// processing.
		return examinationStudentKnowledgeBaseDao.queryRecordByClassSubject(param);
	}
}
