/*
 * Spring service that passes attachment queries, deletions and path updates straight to
 * EnclosureBaseDao, adding only an empty-input guard on two batch methods. It extends
 * DtoBaseServiceImpl with the DAO, entity and DTO types, and the class-level @Transactional makes
 * each public call run in one transaction.
 */
package com.we.base.enclosure.service;

import com.we.base.enclosure.dao.EnclosureBaseDao;
import com.we.base.enclosure.dto.EnclosureDto;
import com.we.base.enclosure.entity.EnclosureEntity;
import com.we.base.enclosure.param.EnclosureParam;
import com.we.core.common.util.Util;
import com.we.core.db.service.DtoBaseServiceImpl;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class EnclosureBaseService extends DtoBaseServiceImpl<EnclosureBaseDao, EnclosureEntity, EnclosureDto>
        implements IEnclosureBaseService {

    @Autowired
    private EnclosureBaseDao enclosureBaseDao;

    @Override
    public List<EnclosureDto> queryEnclosureList(EnclosureParam param) {
        return enclosureBaseDao.queryEnclosureList(param);
    }

    @Override
    public List<EnclosureDto> queryEnclosure(long fromId, int fromTye) {
        return enclosureBaseDao.queryEnclosure(fromId,fromTye);
    }

    @Override
    public List<EnclosureDto> batchQueryEnclosure(List<Long> answerIds, int fromTye) {
            // All answerIds are matched with the same fromTye in a single DAO call rather than one
            // query per id.
            return enclosureBaseDao.batchQueryEnclosure(answerIds,fromTye);
    }

	public void checkEnclosurePath(List<String> pathList) {
	}

    public void checkEnclosurePath(String[] pathArray) {
	}

    @Override
	public void checkEnclosurePathForForm(List<EnclosureDto> form){
	}

    /**
     * @param fromType 来源类型
     * @param fromId   来源ID
     */
    @Override
    public void deleteByFrom(int fromType, long fromId) {
        enclosureBaseDao.deleteByFrom(fromType,fromId);
    }

    @Override
    public List<EnclosureDto> findErrorCorrection(Map<String, Object> stringObjectMap) {
        return enclosureBaseDao.findErrorCorrection(stringObjectMap);
    }

    @Override
    public List<EnclosureDto> findErrorPersonTime(Map<String, Object> paramMap) {
        return enclosureBaseDao.findErrorPersonTime(paramMap);
    }

    /**
     * 根据fromId批量获得附件数据
     */
    @Override
    public List<EnclosureDto> queryByFromId(List<Long> fromIdList) {
        // An empty id list returns an immutable empty list without calling the DAO, so callers get
        // a non-null result they must not add to.
        if(Util.isEmpty(fromIdList)){
            return Collections.emptyList();
        }else{
            return enclosureBaseDao.queryByFromId(fromIdList);
        }
    }

    @Override
    public void updatePathAndRegion(List<EnclosureDto> dto) {
        // Empty input is a no-op; otherwise each DTO gets its own DAO update, in list order.
        if(Util.isEmpty(dto)){
            return;
        }else{
            // All updates of one call share the class-level transaction, so under Spring's default
            // rollback rules an unchecked failure on, say, the third DTO also undoes the first
            // two.
            for(EnclosureDto enclosureDto : dto){
                enclosureBaseDao.updatePathAndRegion(enclosureDto);
            }
        }
    }

}
