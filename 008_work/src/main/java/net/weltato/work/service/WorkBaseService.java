/*
 * Provides add, update, delete and paged listing of work records on the workDataSource. Most
 * methods hand their forms or ids straight to the generic DtoBaseService. The free-form key search
 * alone goes directly to WorkDao.listByKeys. Product-type searches build a parameter map and pass
 * it to the base class listing.
 */
package net.weltato.work.service;

import com.we.core.common.util.Util;
import com.we.core.db.ds.DataSource;
import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.weltato.work.dao.WorkDao;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.entity.WorkEntity;
import net.weltato.work.param.WorkAddForm;
import net.weltato.work.param.WorkUpdateForm;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workBaseService")
@DataSource("workDataSource")
public class WorkBaseService extends DtoBaseService<WorkDao, WorkEntity, WorkDto> implements IWorkService{

    /**
     * Injected separately so the mapper-specific listByKeys can be called, which the generic base
     * methods do not reach.
     */
    @Autowired private WorkDao workDao;

    @Override
    public WorkDto addOne(WorkAddForm form) {
        return super.add(form);
    }

    public List<WorkDto> addBatch(List<WorkAddForm> list) {
        return super.batchAdd(list);
    }

    @Override
    public int updateOne(WorkUpdateForm updateForm) {
        return super.update(updateForm);
    }

    public int updateBatch(List<WorkUpdateForm> list) {
        return super.batchUpdate(list);
    }

    public int delete(List<Long> idList) {
        return super.batchDelete(idList);
    }

    public List<WorkDto> list(List<Long> idList, Page page) {
        return super.list(idList, page);
    }

    /**
     * The caller's map is passed unchanged and is bound as paramMap in the mapper.
     */
    public List<WorkDto> list(Map<String, Object> searchMap, Page page) {
        return workDao.listByKeys(searchMap, page);
    }

    public List<WorkDto> list(int productType, Page page) {
        Map<String, Object> searchParams = new HashMap<>();
        searchParams.put("productType", productType);
        return super.list(searchParams, page);
    }

    public List<WorkDto> list(int productType, String personTag, Page page) {
        Map<String, Object> searchParams = new HashMap<>();
        searchParams.put("productType", productType);
        // A null or empty tag adds no extend1 key, so for example (3, "") lists by productType 3
        // alone.
        if (!Util.isEmpty(personTag)) {
            searchParams.put("extend1", personTag);
        }
        return super.list(searchParams, page);
    }

}
