/*
 * Reads and writes the records that match student answers to work questions, through
 * MatchingeResultBaseDao and the inherited DtoBaseService methods. Most methods forward their
 * arguments unchanged. The few with their own logic check for zero or missing ids before querying
 * or deleting. deleteByStudentRelease builds a map keyed by column name and hands it to
 * delete(Map), which calls the DAO's deleteByIds.
 */
package net.weltato.business.matching.service;

import com.we.base.common.param.DateRangeParam;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.weltato.business.matching.dao.MatchingeResultBaseDao;
import net.weltato.business.matching.dto.MatchingeResultDto;
import net.weltato.business.matching.entity.MatchingeResultEntity;
import net.weltato.business.matching.param.MatchingeResultAddForm;
import net.weltato.business.matching.param.MatchingeResultUpdateForm;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
* 功能 作业答案与题目匹配信息表 作答实现类(MatchingeResult)
*
*/
@Service
@Transactional
public class MatchingeResultBaseService extends DtoBaseService<MatchingeResultBaseDao, MatchingeResultEntity, MatchingeResultDto>
												   implements IMatchingeResultBaseService{
	
	@Autowired
	private MatchingeResultBaseDao matchingeResultBaseDao;
	
	public MatchingeResultDto addOne(MatchingeResultAddForm matchingeResultAddForm){
		return super.add(matchingeResultAddForm);
	}
	
	public int updateOne(MatchingeResultUpdateForm matchingeResultUpdateForm){
		return super.update(matchingeResultUpdateForm);
	}
	
	public List<MatchingeResultDto> addBatch(List<MatchingeResultAddForm> matchingeResultAddFormList){
		return super.batchAdd(matchingeResultAddFormList);
	}
	
	public int updateBatch(List<MatchingeResultUpdateForm> matchingeResultUpdateFormList){
		return super.batchUpdate(matchingeResultUpdateFormList);
	}
	
	public int delete(List<Long> matchingeResultIdList){
		return super.batchDelete(matchingeResultIdList);
	}

	/**
	 * Deletes by whatever keys the map holds rather than by a list of primary keys;
	 * deleteByStudentRelease calls it.
	 */
	public int delete(Map<String, Object> keys){
		return this.matchingeResultBaseDao.deleteByIds(keys);
	}
	
	public List<MatchingeResultDto> list(List<Long> matchingeResultIdList, Page page){
		return super.list(matchingeResultIdList, page);
	}
	
	public List<MatchingeResultDto> list(Map<String, Object> mapParam, Page page){
		return this.matchingeResultBaseDao.listByKeys(mapParam, page);
	}
	
	/**
	 * Runs the same query as list(Map, Page) but with a null page.
	 */
	@Override
	public List<MatchingeResultDto> list(Map<String, Object> mapParam) {
		return this.matchingeResultBaseDao.listByKeys(mapParam, null);
	}
	
	public List<MatchingeResultDto> sumByKeys(Map<String, Object> mapParam){
		return this.matchingeResultBaseDao.sumByKeys(mapParam);
	}
	
	/**
	 * Goes through the base-class list, not the listByKeys path used by list(Map, Page).
	 */
	public List<MatchingeResultDto> list(int productType, Page page){
		Map<String, Object> mapParam = new HashMap<String, Object>();
		mapParam.put("productType", productType);
		return super.list(mapParam, page);
	}
	
	/**
	 * extend1 joins the filter only when it is non-empty.
	 */
	public List<MatchingeResultDto> list(int productType, String extend1, Page page){
		Map<String, Object> mapParam = new HashMap<String, Object>();
		mapParam.put("productType", productType);
		if(!Util.isEmpty(extend1)){
			mapParam.put("extend1", extend1);
		}
		return super.list(mapParam, page);
	}

	public List<MatchingeResultDto> getByUser(Long userId,int fyear,Date beginTime, Date endTime) {
		return matchingeResultBaseDao.getByUser(userId,fyear,beginTime,endTime);
	}

	@Override
	public List<MatchingeResultDto> getMatchingByUser(Long userId, Date beginTime, Date endTime) {
		return matchingeResultBaseDao.getMatchingByUser(userId,beginTime,endTime);
	}

	@Override
	public List<MatchingeResultDto> queryResult(long workId, long classId) {
		return matchingeResultBaseDao.queryResult(workId, classId);
	}
	@Override
	public List<MatchingeResultDto> listResultRate(long classId, long subjectId) {
		return matchingeResultBaseDao.listResultRate(classId, subjectId);
	}


	@Override
	public void deleteByStudentRelease(long releaseId, long userId) {
		// Both ids must be positive; if either is 0 or below, the method returns without deleting
		// anything.
		if(releaseId > 0 && userId > 0) {
		Map<String,Object> map = new HashMap<String,Object>();
		// The keys are snake_case, unlike the camelCase productType key used by list, and the
		// DAO's deleteByIds must read them under these names.
		map.put("release_id", releaseId);
		map.put("creater_id", userId);
		this.delete(map);
		}
	}
	
	/**
	 * The forms come straight from the DAO query for this work id; nothing here fills in or checks
	 * them.
	 */
	public List<MatchingeResultUpdateForm> queryUpdateParamsByExistAnswers(long workId) {
		return this.matchingeResultBaseDao.queryUpdateParamsByExistAnswers(workId);
	}

	public long queryDistinctQuestionNumber(DateRangeParam dateRangeParam, Long studentId,Integer workType) {
		// A null or zero studentId returns 0 without querying.
		if(Util.isEmpty(studentId) || 0 == studentId.longValue()){
			return 0;
		}
		return this.matchingeResultBaseDao.queryDistinctQuestionNumber(dateRangeParam, studentId,workType);
	}
	
}
