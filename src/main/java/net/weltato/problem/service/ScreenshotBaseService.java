/*
 * Spring service for screenshots, built the same way as the answer service. Add, update, delete
 * and list calls pass their forms, ids or condition maps to DtoBaseService, which is typed with
 * ScreenshotBaseDao, ScreenshotEntity and ScreenshotDto. findByClassroomRecordId goes to the
 * injected DAO directly. Class-level @Transactional gives each public call its own transaction.
 */
package net.weltato.problem.service;

import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;

import java.util.List;
import java.util.Map;

import net.weltato.problem.dao.ScreenshotBaseDao;
import net.weltato.problem.dao.ScreenshotBaseJpaDao;
import net.weltato.problem.dto.ScreenshotDto;
import net.weltato.problem.entity.ScreenshotEntity;
import net.weltato.problem.param.ProblemScreenshotAddForm;
import net.weltato.problem.param.ProblemScreenshotUpdateForm;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ScreenshotBaseService extends DtoBaseService<ScreenshotBaseDao,ScreenshotEntity,ScreenshotDto> implements IScreenshotBaseService{

	@Autowired
	private ScreenshotBaseDao screenshotBaseDao;

	@Autowired
	private ScreenshotBaseJpaDao screenshotBaseJpaDao;

	public ScreenshotDto addOne(ProblemScreenshotAddForm problemScreenshotAddForm){
		return super.add(problemScreenshotAddForm);
	}
	/**
	 * The batch form list is added in one base-class call, so it commits or rolls back together.
	 */
	public List<ScreenshotDto> addBatch(List<ProblemScreenshotAddForm> list){
		return super.batchAdd(list);
	}

	public int updateOne(ProblemScreenshotUpdateForm problemScreenshotUpdateForm){
		return super.update(problemScreenshotUpdateForm);
	}

	public int updateBatch(List<ProblemScreenshotUpdateForm> list){
		return super.batchUpdate(list);
	}

	/**
	 * Deletes every id in the list through the inherited batch delete.
	 */
	public int delete(List<Long> idList){
		return super.batchDelete(idList);
	}

	/**
	 * Id list and page both pass to the base list unchanged.
	 */
	public List<ScreenshotDto> list(List<Long> idList, Page page){
		return super.list(idList, page);
	}

	public List<ScreenshotDto> list(Map<String, Object> conditionMap, Page page){
		return super.list(conditionMap, page);
	}

	 /**
	  * Unlike the answer lookup, this returns a single ScreenshotDto for the classroom record id,
	  * not a list.
	  */
	 public ScreenshotDto findByClassroomRecordId(long classroomRecordId){
		 return screenshotBaseDao.findByClassroomRecordId(classroomRecordId);
	 }




}
