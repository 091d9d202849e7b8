/*
 * Service for work paper download records. Most methods pass straight through to the generic add,
 * update, delete and list operations of DtoBaseService. Three read methods instead call the
 * injected DAO directly for custom queries. The class-level Transactional annotation makes the
 * public methods of this Spring bean run inside transactions.
 */
package net.weltato.business.matching.service;

import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;

import java.util.List;
import java.util.Map;

import net.weltato.business.matching.dao.WorkPaperDownBaseDao;
import net.weltato.business.matching.dto.WorkPaperDownDto;
import net.weltato.business.matching.entity.WorkPaperDownEntity;
import net.weltato.business.matching.param.WorkPaperDownAddParam;
import net.weltato.business.matching.param.WorkPaperDownListParam;
import net.weltato.business.matching.param.WorkPaperDownUpdateParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class WorkPaperDownBaseService extends DtoBaseService<WorkPaperDownBaseDao,WorkPaperDownEntity, WorkPaperDownDto> implements IWorkPaperDownBaseService{
    /**
     * Used only for the custom queries at the end of the class; every other method goes through
     * the base class.
     */
    @Autowired
    private WorkPaperDownBaseDao workPaperDownBaseDao;

    @Override
    public WorkPaperDownDto addOne(WorkPaperDownAddParam objectAdd) {
        return super.add(objectAdd);
    }

    public List<WorkPaperDownDto> addBatch(List<WorkPaperDownAddParam> objectAddList) {
        return super.batchAdd(objectAddList);
    }

    @Override
    public int updateOne(WorkPaperDownUpdateParam objectUpdate) {
        return super.update(objectUpdate);
    }

    public int updateBatch(List<WorkPaperDownUpdateParam> objectUpdateList) {
        return super.batchUpdate(objectUpdateList);
    }

    /**
     * The overload taking an id list uses the base batch delete, while the single-id overload
     * below uses the base delete.
     */
    public int delete(List<Long> idList) {
        return super.batchDelete(idList);
    }

    @Override
    public int delete(long id) {
        return super.delete(id);
    }

    /**
     * Both paged list overloads pass the page through to the base class. The parameter-object
     * overload below takes no page and queries the DAO instead.
     */
    public List<WorkPaperDownDto> list(List<Long> idList, Page page) {
        return super.list(idList, page);
    }

    public List<WorkPaperDownDto> list(Map<String,Object> paramMap, Page page) {
        return super.list(paramMap, page);
    }

    @Override
    public List<WorkPaperDownDto> list(WorkPaperDownListParam param) {
        return workPaperDownBaseDao.list(param);
    }

    @Override
    public WorkPaperDownDto schoolSpreadNumberEnd(WorkPaperDownListParam param) {
        return this.workPaperDownBaseDao.schoolSpreadNumberEnd(param);
    }

    /**
     * Counts for one work id, delegated unchanged to the DAO and returned boxed.
     */
    @Override
    public Integer getDocDownCount(long workId) {
        return this.workPaperDownBaseDao.getDocDownCount(workId);
    }
}
