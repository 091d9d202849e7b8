/*
 * Stores links between personal questions and navigation codes. Reads and deletes share the
 * private example helper, which restricts rows to live links of the given questions and sorts them
 * by id. Inserts go one at a time through the inherited add.
 */
package net.weltato.base.pquestion.service;

import com.we.core.common.util.Util;
import com.we.core.db.service.DtoBaseService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.weltato.base.pquestion.dao.PersonNavigationRelateBaseDao;
import net.weltato.base.pquestion.dto.PersonNavigationRelateDto;
import net.weltato.base.pquestion.entity.PersonNavigationRelateEntity;
import net.weltato.base.pquestion.param.PersonNavigationRelateAddParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import tk.mybatis.mapper.entity.Example;

/**
 * 个人试题与导航的关联(pq_navigation_relate)
 */
@Service
@Transactional
public class PersonNavigationRelateBaseService extends DtoBaseService<PersonNavigationRelateBaseDao, PersonNavigationRelateEntity, PersonNavigationRelateDto>
        implements IPersonNavigationRelateBaseService {

    @Autowired
    private PersonNavigationRelateBaseDao personNavigationRelateBaseDao;

    @Override
    public PersonNavigationRelateDto addOne(PersonNavigationRelateAddParam param) {
        return super.add(param);
    }

    /**
     * Wraps the single id in a one-element list so it can reuse the IN-based helper.
     */
    @Override
    public List<PersonNavigationRelateDto> listByQuestionId(long questionId) {
        List<PersonNavigationRelateDto> list = new ArrayList<>();
        for (PersonNavigationRelateEntity row : personNavigationRelateBaseDao.selectByExample(example(Arrays.asList(questionId)))) {
            list.add(toDto(row));
        }
        return list;
    }

    @Override
    public Integer deleteByQuestionIds(List<Long> questionIds) {
        if (Util.isEmpty(questionIds)) {
            return 0;
        }
        int count = 0;
        // Deletes the matching live rows one by one by primary key and returns the sum of the
        // per-row delete results. An empty or null list returns 0 without a query.
        for (PersonNavigationRelateEntity row : personNavigationRelateBaseDao.selectByExample(example(questionIds))) {
            count += super.delete(row.getId());
        }
        return count;
    }

    /**
     * Expects a non-null list. Both callers supply one, and deleteByQuestionIds stops on empty
     * input before reaching here.
     */
    private Example example(List<Long> questionIds) {
        Example example = new Example(PersonNavigationRelateEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false).andIn("questionId", questionIds);
        example.setOrderByClause("id asc");
        return example;
    }
}
