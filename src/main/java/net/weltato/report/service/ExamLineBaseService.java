/*
 * Persists exam line rows by passing add, update, delete and paged list calls to the generic
 * DtoBaseService, plus three reads that go straight to ExamLineBaseDao and convert the returned
 * entities to ExamLineDto. The class-level transaction annotation makes each public method run in
 * a Spring transaction, so a batch write commits or rolls back as a whole.
 */
package net.weltato.report.service;

import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;
import com.we.core.db.util.BeanTransferUtil;

import java.util.List;
import java.util.Map;

import net.weltato.report.dao.ExamLineBaseDao;
import net.weltato.report.dto.ExamLineDto;
import net.weltato.report.entity.ExamLineEntity;
import net.weltato.report.param.ExamLineAddParam;
import net.weltato.report.param.ExamLineSearchParam;
import net.weltato.report.param.ExamLineUpdateParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ExamLineBaseService extends DtoBaseService<ExamLineBaseDao, ExamLineEntity, ExamLineDto> implements IExamLineBaseService {

	@Autowired
	private ExamLineBaseDao examLineBaseDao;

	@Override
	public ExamLineDto addOne(ExamLineAddParam objectAdd) {
		return super.add(objectAdd);
	}

	@Override
	public List<ExamLineDto> addBatch(List<ExamLineAddParam> objectAddList) {
		return super.batchAdd(objectAddList);
	}

	@Override
	public int updateOne(ExamLineUpdateParam objectUpdate) {
		return super.update(objectUpdate);
	}

	@Override
	public int updateBatch(List<ExamLineUpdateParam> objectUpdateList) {
		return super.batchUpdate(objectUpdateList);
	}

	/**
	 * This list overload is a batch delete and returns the count reported by the base class.
	 */
	public int delete(List<Long> idList) {
		return super.batchDelete(idList);
	}

	@Override
	public int delete(long id) {
		return super.delete(id);
	}

	public List<ExamLineDto> list(List<Long> idList, Page page) {
		return super.list(idList, page);
	}

	public List<ExamLineDto> list(Map<String, Object> paramMap, Page page) {
		return super.list(paramMap, page);
	}

	/**
	 * Reads every row with no filter or paging.
	 */
	public List<ExamLineDto> getAll() {
		List<ExamLineEntity> examLineEntities = examLineBaseDao.selectAll();
		return BeanTransferUtil.toList(examLineEntities, ExamLineDto.class);
	}

	/**
	 * The filtering rule lives in the DAO query for the given search param; this method only
	 * copies the entities into DTOs.
	 */
	public List<ExamLineDto> listByParam(ExamLineSearchParam examLineSearchParamX) {
		List<ExamLineEntity> examLineEntities = examLineBaseDao.listByParam(examLineSearchParamX);
		return BeanTransferUtil.toList(examLineEntities, ExamLineDto.class);
	}

	/**
	 * The selection rule lives in the DAO query; the resulting entities are copied into DTOs.
	 */
	@Override
	public List<ExamLineDto> getBeforeExamLineList(){
		List<ExamLineEntity> examLineEntities = examLineBaseDao.getBeforeExamLineList();
		return BeanTransferUtil.toList(examLineEntities,ExamLineDto.class);
	}
}
