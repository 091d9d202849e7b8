/*
 * Spring service for enclosure marking records: add, update, delete and the id- or map-based list
 * methods delegate to DtoBaseService, while lookups by fromIds or by key map and deletion by
 * fromId go straight to EnclosureMarkingBaseDao. The class-level @Transactional wraps each public
 * call in a transaction.
 */
package com.we.base.enclosure.service;

import com.we.base.enclosure.dao.EnclosureMarkingBaseDao;
import com.we.base.enclosure.dto.EnclosureMarkingDto;
import com.we.base.enclosure.entity.EnclosureMarkingEntity;
import com.we.base.enclosure.param.EnclosureMarkingAddParam;
import com.we.base.enclosure.param.EnclosureMarkingUpdateParam;
import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class EnclosureMarkingBaseService
        extends DtoBaseService<EnclosureMarkingBaseDao, EnclosureMarkingEntity, EnclosureMarkingDto>
        implements IEnclosureMarkingBaseService {

    @Autowired
    private EnclosureMarkingBaseDao enclosureMarkingBaseDao;

    @Override
    public EnclosureMarkingDto addOne(EnclosureMarkingAddParam objectAdd) {
        // addOne and addBatch hand add-param objects to the base class and return its results as
        // EnclosureMarkingDto values.
        return super.add(objectAdd);
    }

    @Override
    public List<EnclosureMarkingDto> addBatch(List<EnclosureMarkingAddParam> objectAddList) {
        return super.batchAdd(objectAddList);
    }

    @Override
    public int updateOne(EnclosureMarkingUpdateParam objectUpdate) {
        return super.update(objectUpdate);
    }

    public int updateBatch(List<EnclosureMarkingUpdateParam> objectUpdateList) {
        return super.batchUpdate(objectUpdateList);
    }

    /**
     * The list overload removes its ids in one batch call to the base class, while delete(long)
     * removes a single id.
     */
    @Override
    public int delete(List<Long> idList) {
        return super.batchDelete(idList);
    }

    @Override
    public int delete(long id) {
        return super.delete(id);
    }

    public List<EnclosureMarkingDto> list(List<Long> idList, Page page) {
        return super.list(idList, page);
    }

    public List<EnclosureMarkingDto> list(Map<String, Object> paramMap, Page page) {
        return super.list(paramMap, page);
    }

    @Override
    public List<EnclosureMarkingDto> listByFromIds(List<Long> fromIds) {
        // Unlike EnclosureBaseService.queryByFromId, there is no empty-list guard here, so an
        // empty fromIds list reaches the DAO unchanged.
        return enclosureMarkingBaseDao.listByFromIds(fromIds);
    }

    @Override
    public List<EnclosureMarkingDto> listByKeys(Map<String, Object> paramMap) {
        return enclosureMarkingBaseDao.listByKeys(paramMap);
    }

    @Override
    public void deleteByFromId(long fromId) {
        enclosureMarkingBaseDao.deleteByFromId(fromId);
    }

}
