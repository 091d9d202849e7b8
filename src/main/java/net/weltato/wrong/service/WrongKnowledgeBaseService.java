/*
 * Stores the knowledge codes of wrong-book entries, several per entry, on top of the generic DTO
 * base service. Both reads and deletes select through byWrongIds, which keeps only rows whose
 * deleteMark is false. A delete sets deleteMark and updateTime instead of removing the row, so
 * deleted rows drop out of later reads. The class-level @Transactional runs each public call in a
 * transaction.
 */
package net.weltato.wrong.service;

import com.we.core.common.util.Util;
import com.we.core.db.service.DtoBaseService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import net.weltato.wrong.dao.WrongKnowledgeBaseDao;
import net.weltato.wrong.dto.WrongKnowledgeDto;
import net.weltato.wrong.entity.WrongKnowledgeEntity;
import net.weltato.wrong.param.WrongKnowledgeAddParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import tk.mybatis.mapper.entity.Example;

/**
 * 错题的知识点（bw_wrong_knowledge），一道错题可有多个
 */
@Service
@Transactional
public class WrongKnowledgeBaseService extends DtoBaseService<WrongKnowledgeBaseDao, WrongKnowledgeEntity, WrongKnowledgeDto> implements IWrongKnowledgeBaseService {

    @Autowired
    private WrongKnowledgeBaseDao wrongKnowledgeBaseDao;

    @Override
    public WrongKnowledgeDto addOne(WrongKnowledgeAddParam param) {
        return super.add(param);
    }

    @Override
    public int deleteByWrongIds(List<Long> wrongIds) {
        // An empty or null id list returns 0 without querying.
        if (Util.isEmpty(wrongIds)) {
            return 0;
        }
        int count = 0;
        // The count adds up the update results of each live row, so three live rows for the given
        // entries normally give 3.
        for (WrongKnowledgeEntity entity : wrongKnowledgeBaseDao.selectByExample(byWrongIds(wrongIds))) {
            entity.setDeleteMark(true);
            entity.setUpdateTime(new Date());
            // updateByPrimaryKey writes every column of the loaded entity, so the other fields are
            // saved back with the values just read.
            count += wrongKnowledgeBaseDao.updateByPrimaryKey(entity);
        }
        return count;
    }

    @Override
    public List<WrongKnowledgeDto> findByWrongId(long wrongId) {
        List<Long> ids = new ArrayList<>();
        ids.add(wrongId);
        return findByWrongIds(ids);
    }

    @Override
    public List<WrongKnowledgeDto> findByWrongIds(List<Long> wrongIds) {
        // Returns a new, mutable empty list instead of querying with an empty IN list.
        if (Util.isEmpty(wrongIds)) {
            return new ArrayList<>();
        }
        return wrongKnowledgeBaseDao.selectByExample(byWrongIds(wrongIds)).stream().map(this::toDto).collect(Collectors.toList());
    }

    private Example byWrongIds(List<Long> wrongIds) {
        Example example = new Example(WrongKnowledgeEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false).andIn("wrongId", wrongIds);
        // Ordering by id returns the rows in ascending id order.
        example.orderBy("id");
        return example;
    }
}
