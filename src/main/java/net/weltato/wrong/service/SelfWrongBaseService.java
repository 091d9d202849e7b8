/*
 * Keeps the picture record of a self-built wrong question and reads it back by wrong id. Inserts
 * and updates delegate to the inherited DTO base service. getByWrongId wraps its id in a
 * one-element list and reuses listByWrongIds, so both share the same non-deleted filter and
 * highest-id-first order.
 */
package net.weltato.wrong.service;

import com.we.core.common.util.Util;
import com.we.core.db.service.DtoBaseService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.weltato.wrong.dao.SelfWrongBaseDao;
import net.weltato.wrong.dto.SelfWrongDto;
import net.weltato.wrong.entity.SelfWrongEntity;
import net.weltato.wrong.param.SelfWrongAddForm;
import net.weltato.wrong.param.SelfWrongUpdateForm;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import tk.mybatis.mapper.entity.Example;

/**
 * 自建错题的图片（bw_self_wrong），一道自建错题一条
 */
@Service
@Transactional
public class SelfWrongBaseService extends DtoBaseService<SelfWrongBaseDao, SelfWrongEntity, SelfWrongDto> implements ISelfWrongBaseService {

    @Autowired
    private SelfWrongBaseDao selfWrongBaseDao;

    @Override
    public SelfWrongDto addOne(SelfWrongAddForm form) {
        return super.add(form);
    }

    @Override
    public int updateOne(SelfWrongUpdateForm form) {
        return super.update(form);
    }

    @Override
    public SelfWrongDto getByWrongId(long wrongId) {
        // Reuses the list query; if several non-deleted rows exist for the wrong, the one with the
        // highest id is returned, and no row gives null.
        List<Long> ids = new ArrayList<>();
        ids.add(wrongId);
        List<SelfWrongDto> list = listByWrongIds(ids);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<SelfWrongDto> listByWrongIds(List<Long> wrongIds) {
        // Null or empty input returns an empty list without a query.
        if (Util.isEmpty(wrongIds)) {
            return new ArrayList<>();
        }
        Example example = new Example(SelfWrongEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false).andIn("wrongId", wrongIds);
        // Highest id first; rows for different wrongs come back mixed in one list, not grouped by
        // wrong.
        example.orderBy("id").desc();
        return selfWrongBaseDao.selectByExample(example).stream().map(this::toDto).collect(Collectors.toList());
    }
}
