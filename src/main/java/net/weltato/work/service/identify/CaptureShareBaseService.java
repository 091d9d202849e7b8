/*
 * Provides create, update, delete and list operations for capture-share rows by delegating to the
 * generic DtoBaseService. Its one custom query goes straight to CaptureShareBaseDao and returns
 * the capture results linked to a share id. CaptureShareService writes share rows through addBatch
 * and reads them back through getCaptureResultByShareId.
 */
package net.weltato.work.service.identify;

import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;

import java.util.List;
import java.util.Map;

import net.weltato.identify.dao.CaptureShareBaseDao;
import net.weltato.identify.dto.CaptureResultDto;
import net.weltato.identify.dto.CaptureShareDto;
import net.weltato.identify.entity.CaptureShareEntity;
import net.weltato.identify.param.CaptureShareAddParam;
import net.weltato.identify.param.CaptureShareUpdateParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class CaptureShareBaseService
        extends DtoBaseService<CaptureShareBaseDao, CaptureShareEntity, CaptureShareDto>
        implements ICaptureShareBaseService {

    /**
     * This DAO is injected separately so that the custom share-to-result query, which the generic
     * base service does not provide, can be called.
     */
    @Autowired
    private CaptureShareBaseDao captureShareBaseDao;

    @Override
    public CaptureShareDto addOne(CaptureShareAddParam objectAdd) {
        return super.add(objectAdd);
    }

    @Override
    public List<CaptureShareDto> addBatch(List<CaptureShareAddParam> objectAddList) {
        return super.batchAdd(objectAddList);
    }

    @Override
    public int updateOne(CaptureShareUpdateParam objectUpdate) {
        return super.update(objectUpdate);
    }

    public int updateBatch(List<CaptureShareUpdateParam> objectUpdateList) {
        return super.batchUpdate(objectUpdateList);
    }

    public int delete(List<Long> idList) {
        return super.batchDelete(idList);
    }

    @Override
    public int delete(long id) {
        return super.delete(id);
    }

    public List<CaptureShareDto> list(List<Long> idList, Page page) {
        return super.list(idList, page);
    }

    public List<CaptureShareDto> list(Map<String, Object> paramMap, Page page) {
        return super.list(paramMap, page);
    }

    @Override
    public List<CaptureResultDto> getCaptureResultByShareId(Long shareId) {
        // Uses the DAO join query directly, so the rows come back as CaptureResultDto instead of
        // CaptureShareDto.
        return captureShareBaseDao.getCaptureResultByShareId(shareId);
    }
}
