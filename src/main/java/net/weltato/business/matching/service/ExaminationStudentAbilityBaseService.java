/*
 * Saves and reads one ability record per student per exam. Writes use the inherited DtoBaseService
 * single and batch operations. queryRecord builds a filter DTO for the inherited listAll, while
 * the subject average and day-section analysis go to the injected DAO. addBatchSync wraps addBatch
 * in a Spring @Async call, so a batch can be stored off the caller's thread.
 */
package net.weltato.business.matching.service;

import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;

import java.util.List;
import java.util.Map;

import net.weltato.business.matching.dao.ExaminationStudentAbilityBaseDao;
import net.weltato.business.matching.dto.ExaminationStudentAbilityDto;
import net.weltato.business.matching.entity.ExaminationStudentAbilityEntity;
import net.weltato.business.matching.param.ExaminationStudentAbilityAddParam;
import net.weltato.business.matching.param.ExaminationStudentAbilityUpdateParam;
import net.weltato.business.matching.param.StudentAbilityDaySectionParam;
import net.weltato.business.matching.param.StudentSubjectParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
@EnableAsync
public class ExaminationStudentAbilityBaseService
	extends DtoBaseService<ExaminationStudentAbilityBaseDao,
	ExaminationStudentAbilityEntity,
	ExaminationStudentAbilityDto>
implements IExaminationStudentAbilityBaseService {

	/**
	 * Injected DAO used only for the two statistics queries; CRUD goes through the inherited
	 * service.
	 */
	@Autowired
	private ExaminationStudentAbilityBaseDao examinationStudentAbilityBaseDao;


	public ExaminationStudentAbilityDto addOne(ExaminationStudentAbilityAddParam objectAdd) {
		return super.add(objectAdd);
	}

	public List<ExaminationStudentAbilityDto> addBatch(List<ExaminationStudentAbilityAddParam> objectAddList) {
		return super.batchAdd(objectAddList);
	}

	public int updateOne(ExaminationStudentAbilityUpdateParam objectUpdate) {
		return super.update(objectUpdate);
	}

	public int updateBatch(List<ExaminationStudentAbilityUpdateParam> objectUpdateList) {
		return super.batchUpdate(objectUpdateList);
	}

	public int delete(List<Long> idList) {
		return super.batchDelete(idList);
	}

	/**
	 * The super qualifier keeps this from resolving to this same overload and recursing.
	 */
	public int delete(long id) {
		return super.delete(id);
	}

	public List<ExaminationStudentAbilityDto> list(List<Long> idList, Page page) {
		return super.list(idList, page);
	}

	public List<ExaminationStudentAbilityDto> list(Map<String, Object> paramMap, Page page) {
		return super.list(paramMap, page);
	}

	@Override
	public List<ExaminationStudentAbilityDto> queryRecord(long workId, long classId) {

		// A probe DTO carrying only workId and classId is handed to the inherited listAll as the
		// filter. Argument order is workId first, then classId.
		ExaminationStudentAbilityDto dto = new ExaminationStudentAbilityDto();
		dto.setWorkId(workId);
		dto.setClassId(classId);

		return listAll(dto);
	}

	/**
	 * 异步批量生成每个学生每次考试下能力档案记录
	 * @param params 批量保存参数（对应每个学生作答统计）
	 */
	@Async
	@Override
	public List<ExaminationStudentAbilityDto> addBatchSync(
			List<ExaminationStudentAbilityAddParam> params ) {

		// addBatch is called directly on this instance, so it runs inside the async invocation
		// rather than through the proxy again. Because Spring transactions are bound to a thread,
		// this insert cannot join any transaction the caller holds.
		return addBatch(params);
	}

	@Override
	public List<ExaminationStudentAbilityDto> statisticsStudentSubjectAbilityAvg(StudentSubjectParam param) {
		// The averaging per subject is done by the DAO query; this layer returns its rows as they
		// come.
		return examinationStudentAbilityBaseDao.statisticsStudentSubjectAbilityAvg(param);
	}

	@Override
	public List<ExaminationStudentAbilityDto> queryStudentAbilityDaySectionAnalyze(StudentAbilityDaySectionParam param) {
		// Passes the day-section filter to the DAO unchanged and returns its rows.
		return examinationStudentAbilityBaseDao.queryStudentAbilityDaySectionAnalyze(param);
	}
}
