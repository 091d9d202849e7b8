/*
 * Stores and queries work rows on the workDataSource, mostly by passing calls to the inherited
 * base class and to WorkDao statements. A single work read by id is cached, and updateOne removes
 * that cached entry through redisTemplate after writing. updateModuleTypeByExtend1 and
 * getWorkIdByExtend1 rely on linkedWorks, which finds works whose extend1 holds another work's id
 * as text. The paged queries fill the list of the Page they are given and return that same Page.
 */
package net.weltato.work.service;

import com.we.core.common.util.Util;
import com.we.core.db.ds.DataSource;
import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.weltato.work.dao.WorkDao;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.dto.WorkSourceDto;
import net.weltato.work.entity.WorkEntity;
import net.weltato.work.param.ExamPaperParam;
import net.weltato.work.param.WorkAddForm;
import net.weltato.work.param.WorkFindForm;
import net.weltato.work.param.WorkListForm;
import net.weltato.work.param.WorkUnreleaseParam;
import net.weltato.work.param.WorkUpdateForm;
import net.weltato.work.param.base.WorkArbitrarilyParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

import tk.mybatis.mapper.entity.Example;

@Service
@DataSource(value = "workDataSource")
public class WorkBaseService extends DtoBaseService<WorkDao, WorkEntity, WorkDto> implements IWorkService {

	@Autowired
	private WorkDao workDao;

	@Autowired
	private RedisTemplate  redisTemplate;

	/**
	 * Cached in WorkDto#600 under WorkBaseService_get_ plus the id. updateOne deletes this same
	 * key, so both strings must change together.
	 */
	@Override
	@Cacheable(value = "WorkDto#600", key = "'WorkBaseService_get_'+#workId")
	public WorkDto get(long workId) {
		return super.get(workId);
	}

	@Override
	public WorkDto addOne(WorkAddForm workAddForm) {
		return super.add(workAddForm);
	}

	public List<WorkDto> addBatch(List<WorkAddForm> list) {
		return super.batchAdd(list);
	}

	@Override
	public int updateOne(WorkUpdateForm workUpdateForm) {
		int reuslt=super.update(workUpdateForm);
		// Cleared after the update so a later get reloads the stored row. updateBatch and delete
		// leave any cached entry in place.
		String key ="WorkBaseService_get_".concat(String.valueOf(workUpdateForm.getId()));
		// The Util.isEmpty check skips eviction when no template is injected, and delete runs only
		// if the key is present.
		if(!Util.isEmpty(redisTemplate)&&redisTemplate.hasKey(key)){
			redisTemplate.delete(key);
		}
		return reuslt;
	}

	public int updateBatch(List<WorkUpdateForm> list) {
		return super.batchUpdate(list);
	}

	public int delete(List<Long> list) {
		return super.batchDelete(list);
	}

	public List<WorkDto> list(List<Long> list, Page page) {
		return super.list(list, page);
	}

	/**
	 * Uses the mapper's listByKeys statement, while the productType overloads go through the base
	 * class list.
	 */
	public List<WorkDto> list(Map<String, Object> paramMap, Page page) {
		return workDao.listByKeys(paramMap, page);
	}

	public List<WorkDto> list(int productType, Page page) {
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("productType", productType);
		return super.list(paramMap, page);
	}

	/**
	 * extend1 is added as a filter only when non-empty; otherwise only productType is matched.
	 */
	public List<WorkDto> list(int productType, String extend1, Page page) {
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("productType", productType);
		if (!Util.isEmpty(extend1)) {
			paramMap.put("extend1", extend1);
		}
		return super.list(paramMap, page);
	}

	public Page<WorkDto> list4Work(WorkListForm form, Page page) {
		// Only the form's userId is passed as a filter; other fields of the form play no part.
		return page.setList(workDao.list4Work(form.getUserId(), page));
	}

	public Page<WorkDto> listUnrelease(WorkUnreleaseParam param, Page page) {
		return page.setList(workDao.listUnrelease(param, page));
	}

	public WorkDto listFindWorkDto(WorkFindForm param) {
		return workDao.listFindWorkDto(param);
	}

	public Page<WorkDto> listPageByArbitrarilyParameters(WorkArbitrarilyParam param, Page page) {
		return page.setList(workDao.listByArbitrarilyParameters(param, page));
	}

	/**
	 * Same statement as the paged variant, called with a null Page.
	 */
	public List<WorkDto> listAllByArbitrarilyParameters(WorkArbitrarilyParam param) {
		return workDao.listByArbitrarilyParameters(param, null);
	}

	@Override
	public int updateModuleTypeByExtend1(long workId, int moduleType) {
		int count = 0;
		// Each linked entity is written back in full with updateByPrimaryKey, so every column
		// takes its loaded value plus the new moduleType. count adds up the rows each update
		// reports, so three linked works give 3.
		for (WorkEntity entity : linkedWorks(workId)) {
			entity.setModuleType(moduleType);
			count += mapper.updateByPrimaryKey(entity);
		}
		return count;
	}

	@Override
	public Long getWorkIdByExtend1(long workId) {
		List<WorkEntity> works = linkedWorks(workId);
		// linkedWorks sorts by id ascending, so this is the lowest id among non-deleted works
		// linked to workId. The result is null when there is none.
		return works.isEmpty() ? null : works.get(0).getId();
	}

	@Override
	public List<WorkSourceDto> queryWorkListBySource(ExamPaperParam param, Page page, List<Integer> moduleTypes) {
		Example example = new Example(WorkEntity.class);
		// Matches only works that are not deleted, were created by the current user and have a
		// moduleType in moduleTypes.
		example.createCriteria().andEqualTo("deleteMark", false).andEqualTo("createrId", param.getCurrentUserId())
				.andIn("moduleType", moduleTypes);
		// Newest first by createTime, with the higher id first when two rows share a createTime.
		example.orderBy("createTime").desc().orderBy("id").desc();
		List<WorkSourceDto> result = new ArrayList<>();
		for (WorkEntity row : selectRows(example, page)) {
			WorkSourceDto dto = new WorkSourceDto();
			// createTime and updateTime stay unset on the dto. Every other property with the same
			// name is copied from the row.
			org.springframework.beans.BeanUtils.copyProperties(row, dto, "createTime", "updateTime");
			result.add(dto);
		}
		return result;
	}

	private List<WorkEntity> linkedWorks(long workId) {
		Example example = new Example(WorkEntity.class);
		// extend1 is a string column, so the numeric workId is converted to text before it is
		// compared.
		example.createCriteria().andEqualTo("deleteMark", false).andEqualTo("extend1", String.valueOf(workId));
		example.orderBy("id");
		return mapper.selectByExample(example);
	}
}
