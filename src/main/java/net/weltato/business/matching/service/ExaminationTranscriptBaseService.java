/*
 * Reads and writes exam transcript records. Single and batch add, update, delete and listing are
 * handed to the inherited DtoBaseService inside the class-level Spring transaction. The three
 * analysis methods call the injected DAO directly and return its results untouched: a simplified
 * class transcript, one student's subject summary and per-day-section scoring rates.
 */
package net.weltato.business.matching.service;

import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;

import java.util.List;
import java.util.Map;

import net.weltato.business.matching.dao.ExaminationTranscriptBaseDao;
import net.weltato.business.matching.dto.ExaminationTranscriptDto;
import net.weltato.business.matching.dto.StudentSubjectAnalyze;
import net.weltato.business.matching.dto.StudentSubjectDayAnalyzeResult;
import net.weltato.business.matching.entity.ExaminationTranscriptEntity;
import net.weltato.business.matching.param.ExaminationTranscriptAddParam;
import net.weltato.business.matching.param.ExaminationTranscriptUpdateParam;
import net.weltato.business.matching.param.StudentSubjecExamAnalyzeParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ExaminationTranscriptBaseService
	extends DtoBaseService<ExaminationTranscriptBaseDao,
	ExaminationTranscriptEntity,
	ExaminationTranscriptDto>
	implements IExaminationTranscriptBaseService {

	/**
	 * Injected DAO that backs the three analysis queries.
	 */
	@Autowired
	private ExaminationTranscriptBaseDao examinationTranscriptBaseDao;


	public ExaminationTranscriptDto addOne(
			ExaminationTranscriptAddParam objectAdd) {
		return super.add(objectAdd);
	}

	public List<ExaminationTranscriptDto> addBatch(List<ExaminationTranscriptAddParam> objectAddList) {
		return super.batchAdd(objectAddList);
	}

	public int updateOne(
			ExaminationTranscriptUpdateParam objectUpdate) {
		return super.update(objectUpdate);
	}

	public int updateBatch(List<ExaminationTranscriptUpdateParam> objectUpdateList) {
		return super.batchUpdate(objectUpdateList);
	}

	public int delete(List<Long> idList) {
		return super.batchDelete(idList);
	}

	/**
	 * The super qualifier stops the call from resolving back to this delete(long) overload.
	 */
	public int delete(long id) {
		return super.delete(id);
	}

	public List<ExaminationTranscriptDto> list(List<Long> idList, Page page) {
		return super.list(idList, page);
	}

	public List<ExaminationTranscriptDto> list(Map<String, Object> paramMap, Page page) {
		return super.list(paramMap, page);
	}

	@Override
	public List<ExaminationTranscriptDto> queryClassWorkTranscriptSimple(
			long classId, long lastWorkId) {

		// The arguments run classId first, then lastWorkId. Both are long, so swapping them
		// compiles and silently queries a different pair.
		return examinationTranscriptBaseDao.queryClassWorkTranscriptSimple(classId, lastWorkId);
	}

	@Override
	public StudentSubjectAnalyze statisticsSubjectAnalyze(long studentId, long subjectId) {
		// Returns a single StudentSubjectAnalyze aggregate built by the DAO for one student and
		// one subject. The order is studentId, then subjectId.
		return examinationTranscriptBaseDao.statisticsSubjectAnalyze(studentId, subjectId);
	}

	@Override
	public List<StudentSubjectDayAnalyzeResult> queryStudentSubjectExamScoringRateInDaySection(StudentSubjecExamAnalyzeParam param) {
		// Forwards the exam day-section filter to the DAO and returns one result object per row it
		// yields.
		return examinationTranscriptBaseDao.queryStudentSubjectExamScoringRateInDaySection(param);
	}
}
