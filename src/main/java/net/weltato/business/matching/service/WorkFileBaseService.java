/*
 * Stores and reads work-file records, each tying a work id to a file path. Most methods pass
 * straight through to the generic add, update, delete and list operations of DtoBaseService. Two
 * methods use the DAO directly, matching on an entity that has only workId set.
 * upsertWorkFileRecord uses that lookup to choose between changing the stored file path and
 * inserting a new record.
 */
package net.weltato.business.matching.service;

import com.we.base.utils.bean.BeanTransferUtil;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;

import java.util.List;
import java.util.Map;

import net.weltato.business.matching.dao.WorkFileBaseDao;
import net.weltato.business.matching.dto.WorkFileDto;
import net.weltato.business.matching.entity.WorkFileEntity;
import net.weltato.business.matching.param.WorkFileAddParam;
import net.weltato.business.matching.param.WorkFileUpdateParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class WorkFileBaseService extends DtoBaseService<WorkFileBaseDao,WorkFileEntity, WorkFileDto> implements IWorkFileBaseService{
    /**
     * Only the two workId-based methods use this DAO directly; the other methods reach the
     * database through the base class.
     */
    @Autowired
    private WorkFileBaseDao workFileBaseDao;

    @Override
    public WorkFileDto addOne(WorkFileAddParam objectAdd) {
        return super.add(objectAdd);
    }

    public List<WorkFileDto> addBatch(List<WorkFileAddParam> objectAddList) {
        return super.batchAdd(objectAddList);
    }

    @Override
    public int updateOne(WorkFileUpdateParam objectUpdate) {
        return super.update(objectUpdate);
    }

    public int updateBatch(List<WorkFileUpdateParam> objectUpdateList) {
        return super.batchUpdate(objectUpdateList);
    }

    /**
     * Overloads delete(long) for several ids at once, with the count coming from batchDelete.
     */
    public int delete(List<Long> idList) {
        return super.batchDelete(idList);
    }

    @Override
    public int delete(long id) {
        return super.delete(id);
    }

    public List<WorkFileDto> list(List<Long> idList, Page page) {
        return super.list(idList, page);
    }

    public List<WorkFileDto> list(Map<String,Object> paramMap, Page page) {
        return super.list(paramMap, page);
    }

    @Override
    public WorkFileDto upsertWorkFileRecord(WorkFileAddParam param) {
        WorkFileEntity condition = new WorkFileEntity();
        condition.setWorkId(param.getWorkId());
        // At most one row per workId is expected here; the lookup uses only workId as its
        // condition.
        WorkFileEntity dto = workFileBaseDao.selectOne(condition);
        // With a match, only filePath changes and the row keeps its id and workId.
        if (!Util.isEmpty(dto)) {
            condition.setId(dto.getId());
            // Both entities get the new path: dto is written to the database and condition is
            // returned. For example, a row with id 5 and workId 9 returns id 5, workId 9 and the
            // new path.
            condition.setFilePath(param.getFilePath());
            dto.setFilePath(param.getFilePath());
            workFileBaseDao.updateByPrimaryKey(dto);
            // The result is built from the condition entity, so it carries only id, workId and
            // filePath, not the row's other columns.
            return BeanTransferUtil.toObject(condition, WorkFileDto.class);
        }
        // No row exists for this workId, so a new record is inserted.
        return this.addOne(param);
    }

    @Override
    public WorkFileDto getByWorkId(long workId) {
        WorkFileEntity condition = new WorkFileEntity();
        condition.setWorkId(workId);
        // Uses the same workId-only condition as upsertWorkFileRecord, so both methods see the
        // same row.
        return BeanTransferUtil.toObject(workFileBaseDao.selectOne(condition), WorkFileDto.class);
    }
}
