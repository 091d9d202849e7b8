/*
 * Transactional Spring service for classroom question records. Inherited generic operations handle
 * single and batch writes and reads by id or key map. DAO queries serve filtered reads through
 * listByArbitrarilyParameters, paged or unpaged, and the list of work ids for one classroom
 * record.
 */
package net.weltato.business.matching.service;

import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;

import java.util.List;
import java.util.Map;

import net.weltato.business.matching.dao.ClassroomQuestionBaseDao;
import net.weltato.business.matching.dto.classroom.ClassroomQuestionDto;
import net.weltato.business.matching.entity.ClassroomQuestionEntity;
import net.weltato.business.matching.param.classroom.ClassroomQuestionAddParam;
import net.weltato.business.matching.param.classroom.ClassroomQuestionArbitrarilyParam;
import net.weltato.business.matching.param.classroom.ClassroomQuestionUpdateParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ClassroomQuestionBaseService extends DtoBaseService<ClassroomQuestionBaseDao, ClassroomQuestionEntity, ClassroomQuestionDto> implements IClassroomQuestionBaseService {

	@Autowired
	private ClassroomQuestionBaseDao classroomQuestionBaseDao;

	/** 
     * 增加一个对象
     */
    @Override
    public ClassroomQuestionDto addOne(final ClassroomQuestionAddParam objectAdd) {
        // The inherited add's result is cast; any other runtime type would fail with
        // ClassCastException.
        return (ClassroomQuestionDto) super.add(objectAdd);
    }
     
    public List<ClassroomQuestionDto> addBatch(final List<ClassroomQuestionAddParam> objectAddList){
    	return super.batchAdd(objectAddList);
    }

	/** 
	 * 修改一个对象
	 */
	@Override
	public int updateOne(final ClassroomQuestionUpdateParam objectUpdate) {
		return super.update(objectUpdate);
	}
	
	public int updateBatch(final List<ClassroomQuestionUpdateParam> objectUpdateList){
		return super.batchUpdate(objectUpdateList);
	}

	/**
	 * 根据id的list批量删除对象
	 * @param idList
	 * @return
	 */
	public int delete(final List<Long> idList){
		return super.batchDelete(idList);
	}

	/**
	 * 根据id删除一个对象
	 * @param id
	 * @return
	 */
	@Override
	public int delete(long id){
		return super.delete(id);
	}

	public List<ClassroomQuestionDto> list(final List<Long> idList, final Page page){
		return super.list(idList, page);
	}

	/**
	 * 根据键值对查询对象
	 * @param paramMap
	 * @param page
	 * @return
	 */
	public List<ClassroomQuestionDto> list(final Map<String, Object> paramMap, final Page page) {
		return super.list(paramMap, page);
	}

	public Page<ClassroomQuestionDto> listPageByArbitrarilyParameters(final ClassroomQuestionArbitrarilyParam param, final Page page) {
		// The page goes to the DAO for its limits, and the rows are stored through setList, whose
		// result is returned.
		return page.setList(classroomQuestionBaseDao.listByArbitrarilyParameters(param, page));
	}

	@Override
	public List<ClassroomQuestionDto> listAllByArbitrarilyParameters(final ClassroomQuestionArbitrarilyParam param) {
		// With a null page the same query returns every match.
		return classroomQuestionBaseDao.listByArbitrarilyParameters(param, null);
	}

	public List<Long> listWorkId(long classroomRecordId) {
		// Only the classroom record id goes to the DAO, and the result holds work ids rather than
		// question DTOs.
		return classroomQuestionBaseDao.listWorkId(classroomRecordId);
	}

}
