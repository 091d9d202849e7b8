/*
 * Saves and reads one solving-method record per student per exam. CRUD and listing are handed to
 * the inherited DtoBaseService. queryRecord filters through the inherited listAll using a probe
 * DTO, and the subject average and day-section analysis call the injected DAO. addBatchSync runs
 * addBatch through a Spring @Async invocation so a batch insert can run apart from the caller's
 * thread.
 */
package net.weltato.business.matching.service;

import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;

import java.util.List;
import java.util.Map;

import net.weltato.business.matching.dao.ExaminationStudentMethodBaseDao;
import net.weltato.business.matching.dto.ExaminationStudentMethodDto;
import net.weltato.business.matching.entity.ExaminationStudentMethodEntity;
import net.weltato.business.matching.param.ExaminationStudentMethodAddParam;
import net.weltato.business.matching.param.ExaminationStudentMethodUpdateParam;
import net.weltato.business.matching.param.StudentMethodDaySectionParam;
import net.weltato.business.matching.param.StudentSubjectParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
@EnableAsync
public class ExaminationStudentMethodBaseService
	extends DtoBaseService<ExaminationStudentMethodBaseDao,
	ExaminationStudentMethodEntity,
	ExaminationStudentMethodDto>
implements IExaminationStudentMethodBaseService {

	/**
	 * Injected DAO used only by the two statistics queries.
	 */
	@Autowired
	private ExaminationStudentMethodBaseDao examinationStudentMethodBaseDao;


	public ExaminationStudentMethodDto addOne(ExaminationStudentMethodAddParam objectAdd) {
		return super.add(objectAdd);
	}

	public List<ExaminationStudentMethodDto> addBatch(List<ExaminationStudentMethodAddParam> objectAddList) {
		return super.batchAdd(objectAddList);
	}

	public int updateOne(ExaminationStudentMethodUpdateParam objectUpdate) {
		return super.update(objectUpdate);
	}

	public int updateBatch(List<ExaminationStudentMethodUpdateParam> objectUpdateList) {
		return super.batchUpdate(objectUpdateList);
	}

	public int delete(List<Long> idList) {
		return super.batchDelete(idList);
	}

	/**
	 * The super qualifier is needed so this reaches the inherited delete rather than this
	 * overload.
	 */
	public int delete(long id) {
		return super.delete(id);
	}

	public List<ExaminationStudentMethodDto> list(List<Long> idList, Page page) {
		return super.list(idList, page);
	}

	public List<ExaminationStudentMethodDto> list(Map<String, Object> paramMap, Page page) {
		return super.list(paramMap, page);
	}

	@Override
	public List<ExaminationStudentMethodDto> queryRecord(long workId, long classId) {

		// Only workId and classId are set before the DTO is used as the listAll filter. The order
		// is workId first, as in the other student record services.
		ExaminationStudentMethodDto target = new ExaminationStudentMethodDto();
		target.setWorkId(workId);
		target.setClassId(classId);

		return listAll(target);
	}

	/**
	 * 异步批量生成每个学生每次考试下方法统计掌握记录
	 * @param params  批量保存参数（对应每个学生作答统计）
	 */
	@Async
	@Override
	public List<ExaminationStudentMethodDto> addBatchSync(List<ExaminationStudentMethodAddParam> params) {

		// The direct addBatch call stays inside the async invocation. Because transactions are
		// thread-bound, this insert does not share a transaction the caller may hold.
		return addBatch(params);
	}

	@Override
	public List<ExaminationStudentMethodDto> statisticsStudentSubjectMethodAvg(StudentSubjectParam param) {
		// The per-subject averaging is performed by the DAO query; rows pass through untouched.
		return examinationStudentMethodBaseDao.statisticsStudentSubjectMethodAvg(param);
	}

	@Override
	public List<ExaminationStudentMethodDto> queryStudentMethodDaySectionAnalyze(StudentMethodDaySectionParam param) {
		// Forwards the day-section filter to the DAO and returns its rows unchanged.
		return examinationStudentMethodBaseDao.queryStudentMethodDaySectionAnalyze(param);
	}
}
