/*
 * Stores solving details keyed by identify record. Reads and rewrites use the newest undeleted row
 * for an identify id, found through the shared byIdentify query. An update with no such row
 * inserts one instead, and batch deletion only sets the delete mark on each matching row. The
 * class-level transaction wraps each public method.
 */
package net.weltato.identify.service;

import com.we.core.common.util.Util;
import com.we.core.db.service.DtoBaseService;

import java.util.Date;
import java.util.List;

import net.weltato.identify.dao.SolvingDetailBaseDao;
import net.weltato.identify.dto.SolvingDetailDto;
import net.weltato.identify.entity.SolvingDetailEntity;
import net.weltato.identify.param.SolvingDetailParam;
import net.weltato.identify.param.SolvingDetailUpdateForm;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import tk.mybatis.mapper.entity.Example;

/**
 * 识别记录的切题解题详情（bi_solving_detail），一个识别记录一条
 */
@Service
@Transactional
public class SolvingDetailService extends DtoBaseService<SolvingDetailBaseDao, SolvingDetailEntity, SolvingDetailDto> implements ISolvingDetailService {

    @Autowired
    private SolvingDetailBaseDao solvingDetailBaseDao;

    public SolvingDetailDto addOne(SolvingDetailParam param) {
        // Insertion and conversion to the DTO come from the inherited base service.
        return super.add(param);
    }

    /**
     * 识别记录的解题详情，没有时为 null
     */
    public SolvingDetailDto queryDetail(Long identifyId) {
        if (identifyId == null) {
            return null;
        }
        List<SolvingDetailEntity> rows = solvingDetailBaseDao.selectByExample(byIdentify(identifyId));
        // Only the first row of the id-descending result is used, so when several rows exist the
        // newest one wins.
        return rows.isEmpty() ? null : toDto(rows.get(0));
    }

    /**
     * 改写识别记录的解题详情；还没有详情时新增一条
     */
    public int updateDetailByIdentifyId(SolvingDetailUpdateForm form) {
        List<SolvingDetailEntity> rows = solvingDetailBaseDao.selectByExample(byIdentify(form.getIdentifyId()));
        if (rows.isEmpty()) {
            // With no existing row the form is inserted through the base add, and 1 is reported
            // without checking the insert's result.
            super.add(form);
            return 1;
        }
        SolvingDetailEntity entity = rows.get(0);
        entity.setDetail(form.getDetail());
        entity.setUpdateTime(new Date());
        // updateByPrimaryKey writes every column of the loaded row, so only detail and update time
        // change.
        return solvingDetailBaseDao.updateByPrimaryKey(entity);
    }

    @Override
    public int deleteBatchDetail(List<Long> identifyIds) {
        if (Util.isEmpty(identifyIds)) {
            return 0;
        }
        Example example = new Example(SolvingDetailEntity.class);
        // Soft delete: matching rows are loaded and marked one by one, and the result counts rows
        // updated, e.g. three matching rows give 3.
        example.createCriteria().andEqualTo("deleteMark", false).andIn("identifyId", identifyIds);
        int count = 0;
        for (SolvingDetailEntity entity : solvingDetailBaseDao.selectByExample(example)) {
            entity.setDeleteMark(true);
            entity.setUpdateTime(new Date());
            count += solvingDetailBaseDao.updateByPrimaryKey(entity);
        }
        return count;
    }

    private Example byIdentify(long identifyId) {
        Example example = new Example(SolvingDetailEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false).andEqualTo("identifyId", identifyId);
        example.orderBy("id").desc();
        return example;
    }
}
