/*
 * Service over release task records that passes most calls straight to ReleaseTaskBaseDao and adds
 * three pieces of logic: listByState turns a paged task list into a page of user ids,
 * countTeacherReviewNumber folds per-module review counts into a paper count and a work count, and
 * queryStudentTask merges assigned and exercise counts per requested module type. List methods
 * without a page pass null to the mapper; paged ones pass the page in and set the rows on it.
 */
package com.we.base.release.service;

import com.we.base.common.enums.ModuleTypeEnum;
import com.we.base.common.enums.space.SpaceDataItemEnum;
import com.we.base.release.dao.ReleaseTaskBaseDao;
import com.we.base.release.dto.ModuleTypeNumberDto;
import com.we.base.release.dto.ReleaseCountDto;
import com.we.base.release.dto.ReleaseResultDto;
import com.we.base.release.dto.ReleaseTaskDto;
import com.we.base.release.entity.ReleaseTaskEntity;
import com.we.base.release.param.ReleaseTaskList;
import com.we.base.release.param.ReleaseTaskStaticList;
import com.we.base.release.param.StudentTaskListParam;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseServiceImpl;
import com.we.core.web.annotation.NotValid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ReleaseTaskBaseService
		extends DtoBaseServiceImpl<ReleaseTaskBaseDao, ReleaseTaskEntity, ReleaseTaskDto>
		implements IReleaseTaskBaseService{

	@Autowired
	private ReleaseTaskBaseDao releaseTaskBaseDao;

	@Override
	public int updateMsg(ReleaseTaskDto releaseTaskDto) {
		return update(releaseTaskDto);
	}

	@Override
	public List<ReleaseTaskDto> list(ReleaseTaskList releaseTaskList) {
		return releaseTaskBaseDao.listReleaseTask(releaseTaskList, null);
	}

	@Override
	public Page<ReleaseTaskDto> list(ReleaseTaskList releaseTaskList, Page page) {
		return page.setList(releaseTaskBaseDao.listReleaseTask(releaseTaskList, page));
	}

	/**
	 * Returns the same Page object the caller passed in, with its list set to the user ids of
	 * tasks in the given release and state, ordered by the update_time column. The page is filled
	 * twice, first with task DTOs by list and then overwritten with ids, so callers get Long
	 * elements, not DTOs.
	 */
	public Page<Long> listByState(Long releaseId, int state,Page page){
		ReleaseTaskList releaseTaskList = new ReleaseTaskList();
		releaseTaskList.setReleaseId(releaseId);
		releaseTaskList.setState(state);
		releaseTaskList.setOrderBy("update_time");
		Page<ReleaseTaskDto> p = list(releaseTaskList, page);
		page.setList(p.getList().stream().map(l -> l.getUserId()).collect(Collectors.toList()));
		return page;
	}

	@Override
	public void updateState(long releaseId, long createrId, int state) {
		releaseTaskBaseDao.updateState(releaseId, createrId, state);
	}

	@Override
	public void updatResetState(long releaseId, long createrId, int state) {
		releaseTaskBaseDao.updatResetState(releaseId, createrId, state);
		
	}

	@Override
	public ReleaseTaskDto getDto(long releaseId, long userId) {
		return releaseTaskBaseDao.getDto(releaseId ,userId);
	}

	@Override
	public void updateStateType(long releaseId, long createrId, int state) {
		releaseTaskBaseDao.updateStateType(releaseId, createrId, state);
	}

	@Override
	public List<ReleaseTaskDto> listStaticReleaseTask(ReleaseTaskStaticList TaskStatic) {
		return releaseTaskBaseDao.listStaticReleaseTask(TaskStatic);
	}

	@Override
	public List<ReleaseTaskDto> findByReleaseId(Long releaseId) {
		return releaseTaskBaseDao.findByReleaseId(releaseId);
	}

	/**
	 * 根据 发布集合、学生id  获取学生的作答信息
	 * @param releaseIdList
	 * @param studentId
	 * @return
	 */
	@Override
	public List<ReleaseTaskDto> getReleaseTaskList(List<Long> releaseIdList,@NotValid Long studentId){
		return releaseTaskBaseDao.getReleaseTaskList(releaseIdList,studentId);
	}

	@Override
	public Map<String, Integer> countTeacherReviewNumber(long userId, int state4Review,@NotValid List<Integer> moduleTypeList) {
		List<Map<String, Object>> countMap = releaseTaskBaseDao.countTeacherModuleReviewNumber(userId, state4Review,
				moduleTypeList);
		int number4ReviewWork = 0;
		int number4ReviewPaper = 0;
		// With no rows both counts stay 0, so the result map always carries both keys.
		if (!Util.isEmpty(countMap) && countMap.size() > 0) {
			String key1 = "module_type";
			String key2 = "number";
			for (Map<String, Object> stringObjectMap : countMap) {
				// Unboxing casts: module_type must come back as an Integer and number as a Long,
				// otherwise a ClassCastException is thrown; a null in either column fails with a
				// NullPointerException.
				int moduleType = (int) stringObjectMap.get(key1);
				long number = (long) stringObjectMap.get(key2);
				// Only the examination paper type counts as paper; every other module type counts
				// as work. Example: rows (paper, 3), (type A, 2), (type B, 4) give paper 3 and
				// work 6. The compound += narrows each long into the int total.
				if (ModuleTypeEnum.EXAMINATION_PAPER.intKey() == moduleType) {
					number4ReviewPaper += number;
				} else {
					number4ReviewWork += number;
				}
			}
		}
		Map<String, Integer> result = new HashMap<>();
		result.put(SpaceDataItemEnum.NUMBER_4_REVIEW_WORK.key(), number4ReviewWork);
		result.put(SpaceDataItemEnum.NUMBER_4_REVIEW_PAPER.key(), number4ReviewPaper);
		return result;
	}
	
	@Override
	public int countStudentFinishNumber(long userId, int state4Finish) {
		return releaseTaskBaseDao.countStudentFinishNumber(userId, state4Finish);
	}

	@Override
	public List<ModuleTypeNumberDto> queryStudentTask(StudentTaskListParam param) {
		List<ModuleTypeNumberDto> moduleTypeNumberDtos = new ArrayList<ModuleTypeNumberDto>();
		// Collectors.toMap throws IllegalStateException if a query returns the same module type
		// twice and NullPointerException if a number is null, so each module type must appear at
		// most once with a non-null count.
		Map<Integer, Long> assign = releaseTaskBaseDao.queryStudentTaskAssign(param).stream().collect(Collectors.toMap(ModuleTypeNumberDto::getModuleType, ModuleTypeNumberDto::getNumber));
		Map<Integer, Long> exercise = releaseTaskBaseDao.queryStudentTaskExercise(param).stream().collect(Collectors.toMap(ModuleTypeNumberDto::getModuleType, ModuleTypeNumberDto::getNumber));
		// Output follows the order of param's moduleTypes, one entry per requested type; types
		// missing from both maps get 0 and types not requested are dropped. Example: moduleTypes
		// [1, 2], assign {1=3}, exercise {1=1, 2=5} gives [1→4, 2→5].
		for(int i = 0; i < param.moduleTypes.length; i++) {
			ModuleTypeNumberDto moduleTypeNumberDto = new ModuleTypeNumberDto();
			moduleTypeNumberDto.setModuleType(param.getModuleTypes()[i]);
			long moduleTyeNum = assign.get(param.getModuleTypes()[i]) == null ? 0 : assign.get(param.getModuleTypes()[i]);
			moduleTypeNumberDto.setNumber(moduleTyeNum +(exercise.get(param.getModuleTypes()[i]) == null ? 0 : exercise.get(param.getModuleTypes()[i])));
			moduleTypeNumberDtos.add(moduleTypeNumberDto);
		}
		return moduleTypeNumberDtos;
	}

	public int countStudentFinishNumberBySubjectId(long userId, int state4Finish, long subjectId,String startTime,String endTime) {
		return releaseTaskBaseDao.countStudentFinishNumberBySubjectId(userId, state4Finish, subjectId, startTime,
				endTime);
	}

	public List<ReleaseCountDto> countStudentWorkNumberBySubjectId(long userId, String startTime, String endTime) {
		// Passes null as the subject id, unlike subjectStudentWorkNumberBySubjectId, which passes
		// the given one to the same query.
		return releaseTaskBaseDao.countStudentWorkNumberBySubjectId(userId,null, startTime, endTime);
	}
	
	public List<ReleaseCountDto> subjectStudentWorkNumberBySubjectId(long userId,long subjectId, String startTime,String endTime) {
		return releaseTaskBaseDao.countStudentWorkNumberBySubjectId(userId,subjectId, startTime, endTime);
	}

	public List<ReleaseResultDto> getCountWorkRightNumberBySubjectI(long userId,@NotValid Long subjectId, String startTime,String endTime) {
		return releaseTaskBaseDao.countStudentWorkRightBySubjectId(userId, subjectId,startTime,endTime);
	}
}
