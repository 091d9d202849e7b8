/*
 * Soft-deletes and reads homework exercise records, mostly by handing calls straight to
 * ExerciseBaseDao or to the inherited DtoBaseService methods. The one method with its own logic is
 * deleteAll. It validates a comma-separated id string, picks a fixed list of UPDATE statements
 * from sql(type), puts the ids into each statement and runs them one by one through the DAO. By
 * Spring's default rules, the class-level @Transactional wraps each public call made through the
 * proxy in a transaction, so the statements of one deleteAll call commit or roll back together.
 */
package net.weltato.business.matching.service;

import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.weltato.business.matching.dao.ExerciseBaseDao;
import net.weltato.business.matching.dto.ExerciseDto;
import net.weltato.business.matching.dto.StudentExerciseQuestionNumber;
import net.weltato.business.matching.dto.WorkExerciseDto;
import net.weltato.business.matching.dto.WorkUnreleaseDto;
import net.weltato.business.exercise.entity.ExerciseEntity;
import net.weltato.business.matching.param.ExerciseAddForm;
import net.weltato.business.matching.param.ExerciseUnreleaseParam;
import net.weltato.business.matching.param.ExerciseUpdateForm;
import net.weltato.business.matching.param.StudentExerciseForm;
import net.weltato.business.matching.param.base.ExerciseArbitrarilyParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
* 功能 作业记录表 课堂作业实现类(Exercise)
*
*/
@Service
@Transactional
public class ExerciseBaseService extends DtoBaseService<ExerciseBaseDao, ExerciseEntity, ExerciseDto>
												   implements IExerciseBaseService{
	
	/**
	 * The same DAO type the base class is typed on, used directly for queries the base class does
	 * not offer.
	 */
	@Autowired
	private ExerciseBaseDao exerciseBaseDao;
	
	public ExerciseDto addOne(ExerciseAddForm exerciseAddForm){
		return super.add(exerciseAddForm);
	}
	
	public int updateOne(ExerciseUpdateForm exerciseUpdateForm){
		return super.update(exerciseUpdateForm);
	}
	
	public List<ExerciseDto> addBatch(List<ExerciseAddForm> exerciseAddFormList){
		return super.batchAdd(exerciseAddFormList);
	}
	
	public int updateBatch(List<ExerciseUpdateForm> exerciseUpdateFormList){
		return super.batchUpdate(exerciseUpdateFormList);
	}
	
	public int delete(List<Long> exerciseIdList){
		return super.batchDelete(exerciseIdList);
	}
	
	public List<ExerciseDto> list(List<Long> exerciseIdList, Page page){
		return super.list(exerciseIdList, page);
	}
	
	public List<ExerciseDto> list(Map<String, Object> mapParam, Page page){
		return this.exerciseBaseDao.listByKeys(mapParam, page);
	}
	
	/**
	 * Builds a one-key filter and runs it through the base-class list, not through this class's
	 * list(Map, Page), which calls listByKeys.
	 */
	public List<ExerciseDto> list(int productType, Page page){
		Map<String, Object> mapParam = new HashMap<String, Object>();
		mapParam.put("productType", productType);
		return super.list(mapParam, page);
	}
	
	/**
	 * extend1 is added as a second filter only when it is non-empty, so null or "" filters on
	 * productType alone.
	 */
	public List<ExerciseDto> list(int productType, String extend1, Page page){
		Map<String, Object> mapParam = new HashMap<String, Object>();
		mapParam.put("productType", productType);
		if(!Util.isEmpty(extend1)){
			mapParam.put("extend1", extend1);
		}
		return super.list(mapParam, page);
	}

	@Override
	public ExerciseDto findByWorkId(long workId) {
		return exerciseBaseDao.getByWordId(workId);
	}
	
	@Override
	public List<ExerciseDto> listByKeys(Map<String, Object> mapParam, Page page) {
		return this.exerciseBaseDao.listByKeys(mapParam, page);
	}

	@Override
	public List<ExerciseDto> getEndTimeByWordId(long workId, Date createTime1,Date createTime2) {
		return exerciseBaseDao.getEndTimeByWordId(workId,createTime1,createTime2);
	}

	/**
	 * The page goes into the DAO query, and the returned rows are set on that same page object,
	 * which is then returned.
	 */
	@Override
	public Page<WorkExerciseDto> listPageByArbitrarilyParameters(ExerciseArbitrarilyParam param, Page page){
		return page.setList(this.exerciseBaseDao.listByArbitrarilyParameters(param, page));
	}
	
	/**
	 * Runs the same DAO query as the paged variant but passes null instead of a page.
	 */
	@Override
	public List<WorkExerciseDto> listAllByArbitrarilyParameters(ExerciseArbitrarilyParam param) {
		return this.exerciseBaseDao.listByArbitrarilyParameters(param, null);
	}

	@Override
	public void deleteAll(String workIds,int type) {
		// workIds is spliced into the SQL text, so only a comma separated list of numbers is accepted
		if(workIds == null || !workIds.matches("\\s*\\d+(\\s*,\\s*\\d+)*\\s*")){
			// Input such as "12, 34" matches, while "12;34", an empty string or null do not, and
			// the call then returns without running any statement.
			return;
		}
		// A type other than 1 or 2 yields an empty list, so nothing runs.
		List<String> sql = sql(type);
		for (String string : sql) {
			// Each statement holds the literal token workIds, which is replaced by the id text,
			// e.g. "where work_id in (workIds)" becomes "where work_id in (12, 34)". Because the
			// validated text holds only digits, commas and spaces, replaceAll finds no $ or
			// backslash to treat as a group reference.
			this.exerciseBaseDao.deleteAll(string.replaceAll("workIds", workIds),workIds);
		}
	}
	@Override
	public List<StudentExerciseQuestionNumber> queryStudentExerciseQuestionInfo(StudentExerciseForm forms) {
		return this.exerciseBaseDao.queryStudentExerciseQuestionInfo(forms);
	}
	
	@Override
	public Page<WorkUnreleaseDto> queryUnreleaseExercise(ExerciseUnreleaseParam unreleaseDto,Page page) {
		return page.setList(this.exerciseBaseDao.queryUnreleaseExercise(unreleaseDto, page));
	}

	public List<ExerciseDto> getExerciselistByUserIdAndTime(StudentExerciseForm studentExerciseForm) {
		 return exerciseBaseDao.getExerciseByUserIdAndTime(studentExerciseForm);
	}
	
	/**
	 * 1表示删除班级内的作业   2表示删除班级内的作答
	 */
	private List<String> sql(int type){
		List<String> list = CollectionUtil.list();
		//删除作业
		if(1 == type){
			// Type 1 reads the ids as work ids and sets delete_mark on everything tied to those
			// works: results, answer attachments, wrong-book entries, redo answers, answers,
			// questions and their links, releases and their tasks, and exercises. Last come the
			// bw_work rows themselves, which match on id rather than work_id.
			list.add("update be_matchinge_result SET delete_mark=true where work_id in (workIds)");
			list.add("update bd_enclosure e INNER JOIN be_answer a on a.id=e.from_id SET e.delete_mark=true where a.work_id in (workIds);");
			list.add("update bw_wrong_book SET delete_mark=true where work_id in (workIds);");
			list.add("update be_repeatedly_answer SET delete_mark=true where work_id in (workIds);");
			list.add("update be_answer SET delete_mark=true where work_id in (workIds);");
			// Questions are reached through be_question_relate, which carries the work_id; that
			// link table is itself marked by the next statement.
			list.add("update bw_classroom_question q inner JOIN be_question_relate qr on qr.question_id=q.id SET q.delete_mark=true where qr.work_id in (workIds);");
			list.add("update be_question_relate SET delete_mark=true where work_id in (workIds);");
			// Releases point to the work through object_id, so both br_release statements match on
			// object_id rather than work_id.
			list.add("update br_release_task brt INNER JOIN br_release br on br.id=brt.release_id SET brt.delete_mark=true where br.object_id in (workIds);");
			list.add("update br_release SET delete_mark=true where object_id in (workIds);");
			list.add("update be_exercise SET delete_mark=true where work_id in (workIds);");
			list.add("update bw_work SET delete_mark=true where id in (workIds);");
		} //删除答案
		else if(2 == type){
			// Type 2 reads the same ids as release ids and marks only answer-side rows, release
			// tasks and the release itself, leaving the work, its questions and its exercises
			// untouched.
			list.add("update be_matchinge_result SET delete_mark=true where release_id in (workIds)");
			list.add("update bd_enclosure e INNER JOIN be_answer a on a.id=e.from_id SET e.delete_mark=true where a.release_id in (workIds);");
			list.add("update bw_wrong_book SET delete_mark=true where release_id in (workIds);");
			list.add("update be_answer SET delete_mark=true where release_id in (workIds);");
			list.add("update br_release_task SET delete_mark=true where release_id in (workIds);");
			list.add("update br_release SET delete_mark=true where id in (workIds);");
		}
		return list;
	}

	@Override
	public List<ExerciseDto> selectExerciseList(List<Long> workIdList) {
		return  exerciseBaseDao.selectExerciseList(workIdList);
	}

}
