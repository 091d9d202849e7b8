/*
 * Spring service for student answer records. Most methods pass straight through to AnswerBaseDao
 * or to the generic DtoBaseService operations it inherits. The few that do more build a key map
 * before querying (get, the productType lists, deleteStudentAnswer), regroup rows by creator
 * (getAnswerByCreaterIdDtos), skip the query for empty id lists, or write three tables in a fixed
 * order (updateStudentAnswerHandle). The class-level transaction makes each public call through
 * the Spring proxy one unit, so multi-step writes commit or roll back together.
 */
package net.weltato.business.matching.service;

import com.we.base.release.dto.StudentScoreInfoDto;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.weltato.business.matching.dao.AnswerBaseDao;
import net.weltato.business.matching.dto.AnswerDto;
import net.weltato.business.matching.dto.KnowledgeAnswerDto;
import net.weltato.business.matching.dto.StudentCorrectRate;
import net.weltato.business.exercise.entity.AnswerEntity;
import net.weltato.business.matching.param.AnswerAddForm;
import net.weltato.business.matching.param.AnswerListForm;
import net.weltato.business.matching.param.AnswerUpdateForm;
import net.weltato.business.matching.param.StudyAutonomouslyForm;
import net.weltato.business.matching.param.base.AnswerParam;
import net.weltato.business.matching.param.base.StudentAnswerHandleParam;
import net.weltato.work.dto.ClassAvgDto;
import net.weltato.work.dto.ClassScoreAnalysisDto;
import net.weltato.work.dto.ClassScoreDto;
import net.weltato.work.dto.GradeScoreAnalysisDto;
import net.weltato.work.dto.QuestionScoreRateDto;
import net.weltato.work.dto.QuestionScoringRate;
import net.weltato.work.dto.ScoreAnalysisInfoDto;
import net.weltato.work.form.QuestionDetailForm;
import net.weltato.work.form.QuestionDetailFormExt;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring starts the transaction per public method called through the proxy; calls between methods
 * of this class, such as deleteStudentAnswer calling delete, stay inside the caller's transaction
 * rather than starting their own.
 */
@Service
@Transactional
public class AnswerBaseService extends DtoBaseService<AnswerBaseDao, AnswerEntity, AnswerDto> implements IAnswerBaseService {

	/**
	 * Used for every query beyond the inherited generic create, update, delete and list
	 * operations.
	 */
	@Autowired
	private AnswerBaseDao answerBaseDao;

	/**
	 * 增加一个对象
	 */
	@Override
	public AnswerDto addOne(final AnswerAddForm answerAddForm) {
		// The inherited add's result is cast to AnswerDto; any other runtime type would fail here
		// with ClassCastException.
		return (AnswerDto) super.add(answerAddForm);
	}

	/**
	 * 修改一个对象
	 */
	@Override
	public int updateOne(final AnswerUpdateForm answerUpdateForm) {
		return super.update(answerUpdateForm);
	}
	
	@Override
	public List<AnswerDto> addBatch(final List<AnswerAddForm> answerAddFormList){
		return super.batchAdd(answerAddFormList);
	}
	
	@Override
	public int updateBatch(final List<AnswerUpdateForm> answerUpdateFormList){
		return super.batchUpdate(answerUpdateFormList);
	}

	/**
	 * 根据id的list批量删除对象
	 * @param idList
	 * @return
	 */
	public int delete(final List<Long> idList){
		// Ids go through the inherited batch delete, whereas delete(Map) below goes to the DAO's
		// deleteByIds with whatever keys the map holds.
		return super.batchDelete(idList);
	}
	
	@Override
	public int delete(final Map<String,Object> param){
		// The map is handed over as it is; deleteStudentAnswer fills it with the column-style keys
		// release_id and creater_id.
		return answerBaseDao.deleteByIds(param);
	}

	public List<AnswerDto> list(final List<Long> idList,final Page page){
		return super.list(idList, page);
	}


	/**
	 * 根据键值对查询对象
	 * @param keyMap
	 * @param page
	 * @return
	 */
	public List<AnswerDto> list(final Map<String, Object> keyMap, final Page page) {
		// Uses the DAO's listByKeys rather than the inherited list; list(Map) and get read through
		// this same query.
		return answerBaseDao.listByKeys(keyMap, page);
	}
	@Override
	public List<AnswerDto> list(Map<String, Object> keyMap) {
		// A null page is passed, so this call sets no page limits of its own, and get relies on
		// that.
		return answerBaseDao.listByKeys(keyMap, null);
	}
	/**
	 * One answer with the base type of its question, as the other reads give it.
	 */
	@Override
	public AnswerDto get(long id) {
		// Only the id key is set; with no rows the result is null, and with several only the first
		// is kept.
		Map<String, Object> keyMap = new HashMap<>();
		keyMap.put("id", id);
		List<AnswerDto> list = list(keyMap);
		return Util.isEmpty(list) ? null : list.get(0);
	}
	/**
	 * 根据键值对和学生ID统计
	 * @param keyMap
	 * @param studentIds
	 * @return
	 */
	public List<Map<String, Object>> countByKeys(Map<String, Object> keyMap,List<Long> studentIds) {
		// The student ids travel beside the key map rather than inside it, and each result row
		// comes back as a column-to-value map.
		return answerBaseDao.countByKeys(keyMap,studentIds);
	}


	@Override
	public AnswerDto getAnswer(long workId, long studentId,long releaseId) {
		return answerBaseDao.getAnswer(workId, studentId, releaseId);
	}

	@Override
	public List<AnswerDto> getAnswers(long workId, long studentId, long releaseId) {
		return answerBaseDao.getAnswers(workId, studentId, releaseId);
	}

	/**
	 * 根据产品类型查询对象
	 * @param productType
	 * @param page
	 * @return
	 */
	public List<AnswerDto> list(final int productType, final Page page) {
		// The inherited list is called directly, so this skips the listByKeys query that list(Map,
		// Page) above uses.
		Map<String, Object> keyMap = new HashMap<>();
		keyMap.put("productType", productType);
		return super.list(keyMap, page);
	}

	/**
	 * 根据产品类型及extend1查询对象
	 * @param productType
	 * @param extend1
	 * @param page
	 * @return
	 */
	public List<AnswerDto> list(final int productType, String extend1,  final Page page) {
		Map<String, Object> keyMap = new HashMap<>();
		keyMap.put("productType", productType);
		// A null or empty extend1 adds no filter, so list(3, "", page) queries with only
		// productType=3, exactly like list(3, page).
		if(!Util.isEmpty(extend1)){
			keyMap.put("extend1", extend1);
		}
		return super.list(keyMap, page);
	}

	@Override
	public int updateById(AnswerUpdateForm answerUpdateForm) {
		// Unlike updateOne, which uses the inherited update, this and updateOneById each call
		// their own DAO statement.
		return answerBaseDao.updateById(answerUpdateForm);
	}

	@Override
	public List<AnswerDto> getAllAnswer(Long releaseId, Long workId) {
		// The arguments reach the DAO in its own order, release id first and then work id.
		return answerBaseDao.getAllAnswer(releaseId, workId);
	}

	@Override
	public Map<Long, List<AnswerDto>> getAnswerByCreaterIdDtos(long workId, long releaseId) {

		// The DAO takes the release id before the work id, the reverse of this method's parameter
		// order.
		List<AnswerDto> allAnswer = answerBaseDao.getAllAnswer(releaseId, workId);
		if(!Util.isEmpty(allAnswer)){
			// Answers whose creator id is zero or negative are dropped before grouping; for
			// creators 5, 5, 9 and 0 the map is {5: two answers, 9: one answer}.
			Map<Long, List<AnswerDto>> collect = allAnswer.parallelStream().filter(p->p.getCreaterId()>0).
					collect(Collectors.groupingBy(p -> p.getCreaterId(), Collectors.toList()));
			return collect;
		}
		else{
			// No rows give null rather than an empty map, so callers must check for null; rows
			// whose creator ids are all 0 or less give an empty map instead.
			return null;
		}
	}

	@Override
	public List<Map<String, Object>> listStudyAutonomously(StudyAutonomouslyForm studyAutonomouslyForm) {
		return answerBaseDao.listStudyAutonomously(studyAutonomouslyForm);
	}

	@Override
	public List<Map<String, Object>> listKnowledgePointAnalysis(
			StudyAutonomouslyForm studyAutonomouslyForm) {
		return answerBaseDao.listKnowledgePointAnalysis(studyAutonomouslyForm);
	}

	public List<AnswerDto> findByWorkId(AnswerListForm form) {
		return answerBaseDao.findByWorkId(form);
	}

	@Override
	public AnswerDto getWorkLastAnswer(Long workId, Long studentId) {
		return answerBaseDao.getWorkLastAnswer(workId, studentId);
	}

	@Override
	public List<AnswerDto> getAnswerByParam(AnswerParam answerParam) {
		return answerBaseDao.getAnswerByParam(answerParam);
	}

	@Override
	public List<StudentCorrectRate> queryStudentCorrectRate(long releaseId, long workId, List<Long> questionIds) {
		return answerBaseDao.queryStudentCorrectRate(releaseId, workId, questionIds);
	}

	@Override
	public List<AnswerDto> getAllReleaseAnswerDto(List<Long> releaseIdList){
		if(Util.isEmpty(releaseIdList)){
			// A null or empty id list skips the query and returns the shared immutable empty list,
			// which callers must not add to.
			return Collections.EMPTY_LIST;
		}
		return answerBaseDao.getAllReleaseAnswerDto(releaseIdList);
	}

	@Override
	public List<AnswerDto> getAllStudentAnswerDto(List<Long> releaseIdList, long studentId) {

		// Same short-circuit as getAllReleaseAnswerDto, so the student id is never used when there
		// are no releases.
		if(Util.isEmpty(releaseIdList)){
			return Collections.EMPTY_LIST;
		}
		return answerBaseDao.getAllStudentAnswerDto(releaseIdList, studentId);
	}

	@Override
	public List<AnswerDto> getAnswerForm(long questionId, long userId) {
		return answerBaseDao.getAnswerForm(questionId,userId);
	}


	@Override
	public List<KnowledgeAnswerDto> findStudentScopeAverage(AnswerParam param) {
		return answerBaseDao.findStudentScopeAverage(param);
	}

	@Override
	public List<KnowledgeAnswerDto> findStudentMethodAverage(AnswerParam param) {
		return answerBaseDao.findStudentMethodAverage(param);
	}

	@Override
	public List<KnowledgeAnswerDto> findStudentAbilityAverage(AnswerParam param) {
		return answerBaseDao.findStudentAbilityAverage(param);
	}

	@Override
	public List<KnowledgeAnswerDto> findStudentDiffAverage(AnswerParam param) {
		return answerBaseDao.findStudentDiffAverage(param);
	}

	/**
	 * 删除学生的作答记录
	 * @param releaseId
	 * @param studentId
	 */
	public void deleteStudentAnswer(long releaseId, long studentId) {
		// If either id is zero or below, the call does nothing, so no delete runs with a missing
		// key.
		if(releaseId>0 && studentId>0){
			Map<String, Object> map = new HashMap<>();
			map.put("release_id", releaseId);
			map.put("creater_id", studentId);
			// Goes through delete(Map), which hands these column-named keys to deleteByIds.
			this.delete(map);
		}
	}

	public void updateStudentAnswerHandle(StudentAnswerHandleParam studentAnswerParam) {
		// A fresh parameter carries only correct, answer and question id, so the pq_option write
		// gets the remapped value while the two later updates still receive the caller's original:
		// correct 1 stays 1 everywhere, but correct 2 becomes 0 only in pq_option. The three
		// writes run in one transaction, so a runtime exception in a later one rolls back the
		// earlier ones.
		StudentAnswerHandleParam param = new StudentAnswerHandleParam();
		// correct为2时按0写入pq_option
		param.setCorrect(studentAnswerParam.getCorrect() == 2?0 : studentAnswerParam.getCorrect());
		param.setAnswer(studentAnswerParam.getAnswer());
		param.setQuestionId(studentAnswerParam.getQuestionId());
		// 修改pq_option
		answerBaseDao.updatePqOption(param);
		// 修改be_answer
		answerBaseDao.updateBeAnswer(studentAnswerParam);
		// 修改be_matching_result
		answerBaseDao.updateBeMatchingeResult(studentAnswerParam);
	}

	@Override
	public void updateStudentAnswer(Long workId, long releaseId, long questionId, String correctVals, double score) {
		// All five values go to the DAO unchanged; workId is a boxed Long and may arrive as null.
		answerBaseDao.updateStudentAnswer(workId,releaseId,questionId,correctVals,score);
	}

	@Override
	public List<KnowledgeAnswerDto> findStudentScopeAverageAllSubmit(AnswerParam param) {
		return answerBaseDao.findStudentScopeAverageAllSubmit(param);
	}

	@Override
	public int updateOneById(AnswerUpdateForm answerUpdateForm) {
		return answerBaseDao.updateOneById(answerUpdateForm);
	}

	@Override
	public void updateDeleteMark(long releaseId, long createrId) {
		answerBaseDao.updateDeleteMark(releaseId, createrId);
	}

	@Override
	public List<Integer> countQuestionAndClassId(Long classId, Long questionId) {
		return answerBaseDao.countQuestionAndClassId(classId, questionId);
	}

	public List<Integer> countQuestionsAndClassIds(List<Long> classIds, List<Long> questionIds) {
		return answerBaseDao.countQuestionsAndClassIds(classIds, questionIds);
	}

	@Override
	public Integer countQuestionAndClassIdById(long classId, long questionId) {
		return answerBaseDao.countQuestionAndClassIdById(classId, questionId);
	}

	@Override
	public List<AnswerDto> findAllIsClassIdNull() {
		return answerBaseDao.findAllIsClassIdNull();
	}

	public List<AnswerDto> findAnswerCount(AnswerParam param) {
		return answerBaseDao.findAnswerCount(param);
	}

	@Override
	public List<Integer> countQuestionAndClassIds(List<Long> classIds, Long questionId) {
		return answerBaseDao.countQuestionAndClassIds(classIds, questionId);
	}


	/**
	 * 单发考试基本分析信息
	 * @param workId 作业id
	 * @param classIds 班级id
	 * @param releaseId 考试发布id
     * @return
     */
	@Override
	public ScoreAnalysisInfoDto getBasicAnalysisInfo(long workId, long[] classIds, List<Long> releaseId) {
		// This and the analysis reads below pass the work id, the class id array and the release
		// id list to the DAO as given, with no checks here.
		return answerBaseDao.getBasicAnalysisInfo(workId, classIds, releaseId);
	}

	/**
	 * 用户考试成绩
	 * @param workId 作业id
	 * @param classIds 班级id
	 * @param releaseId 考试发布id
     * @return
     */
	@Override
	public List<Double> getUserScore(long workId, long[] classIds, List<Long> releaseId) {
		return answerBaseDao.getUserScore(workId, classIds, releaseId);
	}

	@Override
	public List<ScoreAnalysisInfoDto> getClassAvgScoreInfo(long workId, long[] classIds, List<Long> releaseId) {
		return answerBaseDao.getClassAvgScoreInfo(workId, classIds, releaseId);
	}

	@Override
	public List<ClassScoreDto> getClassScoreInfo(long workId, long[] classIds, List<Long> releaseId) {
		return answerBaseDao.getClassScoreInfo(workId, classIds, releaseId);
	}

	@Override
	public List<QuestionDetailForm> getQuestionDetailList(long workId, long[] classIds, List<Long> releaseId) {
		// The DAO statement called is getQuestionDetail, not a method named like this one.
		return answerBaseDao.getQuestionDetail(workId, classIds, releaseId);
	}

	@Override
	public List<QuestionScoringRate> getQuestionScoringRate(long workId, long[] classIds, List<Long> releaseId) {
		return answerBaseDao.getQuestionScoringRate(workId, classIds, releaseId);
	}

	public int updateDeleteMarkByWorkId(long workId, long createrId) {
		return answerBaseDao.updateDeleteMarkByWorkId(workId, createrId);
	}

	public List<QuestionDetailFormExt> getQuestionDetailOfClass(long workId, long classId, List<Long> releaseId) {
		return answerBaseDao.getQuestionDetailOfClass(workId, classId, releaseId);
	}

	@Override
	public GradeScoreAnalysisDto getGradeBasicAnalysisInfo(long workId, long[] classIds, List<Long> releaseId) {
		return answerBaseDao.getGradeBasicAnalysisInfo(workId, classIds, releaseId);
	}

	@Override
	public ClassScoreAnalysisDto getClassBasicAnalysisInfo(long workId, long classId, List<Long> releaseId) {
		return answerBaseDao.getClassBasicAnalysisInfo(workId, classId, releaseId);
	}

	@Override
	public List<ClassAvgDto> getClassAvgs(long workId, long[] classIds, List<Long> releaseId) {
		return answerBaseDao.getClassAvgs(workId, classIds, releaseId);
	}

	@Override
	public List<Double> getUserScoreByClassId(long workId, long classId, List<Long> releaseId) {
		return answerBaseDao.getUserScoreByClassId(workId, classId, releaseId);
	}

	@Override
	public List<QuestionScoreRateDto> getQuestionScoringRateList(long workId, long[] gradeClassIds, long classId, List<Long> releaseId) {
		// The grade's class id array and the single class id both go to the same DAO call.
		return answerBaseDao.getQuestionScoringRateList(workId, gradeClassIds, classId, releaseId);
	}

	@Override
	public List<QuestionDetailFormExt> getAverageScoreByQuestionId(long workId, long classId, List<Long> releaseId) {
		return answerBaseDao.getAverageScoreByQuestionId(workId, classId, releaseId);
	}

	@Override
	public int updateOldReleaseAnswer(long workId, long createrId, long currentReleaseId) {
		// The current release id is passed with the work and creator ids.
		return answerBaseDao.updateOldReleaseAnswer(workId, createrId, currentReleaseId);
	}

	@Override
	public List<StudentScoreInfoDto> getStudentAnswerSumByReleaseIds(List<Long> releaseIds) {
		return answerBaseDao.getStudentAnswerSumByReleaseIds(releaseIds);
	}

}
