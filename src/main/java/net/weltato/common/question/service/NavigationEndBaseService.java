/*
 * Keeps one record per term-subject key holding the last navigation code. getByParam and
 * replaceInfo both locate the row through find. replaceInfo then updates that row in place or
 * inserts a new one, within a single transaction.
 */
package net.weltato.common.question.service;

import com.we.core.db.service.DtoBaseService;

import java.util.Date;
import java.util.List;

import net.weltato.common.question.dao.NavigationEndBaseDao;
import net.weltato.common.question.dto.NavigationEndDto;
import net.weltato.common.question.entity.NavigationEndEntity;
import net.weltato.common.question.param.NavigationEndUpdateParam;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import tk.mybatis.mapper.entity.Example;

/**
 * One row per term-subject key (cq_navigation_end).
 */
@Service
public class NavigationEndBaseService extends DtoBaseService<NavigationEndBaseDao, NavigationEndEntity, NavigationEndDto>
        implements INavigationEndBaseService {

    @Override
    public NavigationEndDto getByParam(String termSubject) {
        NavigationEndEntity row = find(termSubject);
        return row == null ? null : toDto(row);
    }

    @Override
    @Transactional
    public int replaceInfo(NavigationEndUpdateParam param) {
        // When the key is null, find returns null, so a new row is built whose key is null.
        NavigationEndEntity row = find(param.getTermSubject());
        Date now = new Date();
        if (row == null) {
            row = new NavigationEndEntity();
            row.setTermSubject(param.getTermSubject());
            // Only new rows get a create time; an existing row keeps its original one.
            row.setCreateTime(now);
        }
        row.setNavigationCode(param.getNavigationCode());
        row.setCreaterId(param.getCreaterId());
        row.setUpdateTime(now);
        // A found row carries its stored id and is updated. A row whose id is 0 is treated as not
        // yet stored and is inserted.
        return row.getId() == 0 ? mapper.insert(row) : mapper.updateByPrimaryKey(row);
    }

    private NavigationEndEntity find(String termSubject) {
        if (termSubject == null) {
            return null;
        }
        Example example = new Example(NavigationEndEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false).andEqualTo("termSubject", termSubject);
        // Newest id first, so if a key ever has several live rows, the latest one is read and
        // updated.
        example.orderBy("id").desc();
        List<NavigationEndEntity> rows = mapper.selectByExample(example);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
