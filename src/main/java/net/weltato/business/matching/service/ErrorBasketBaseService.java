/*
 * Reads and removes a user's error-basket rows through ErrorBasketBaseDao. Every query starts from
 * userExample, which restricts rows to the creator and to deleteMark false. Reads turn rows into
 * DTOs with the inherited toDto. Removals first select the matching rows and then call the
 * inherited delete once per id. Because of the class-level @Transactional, a runtime exception
 * partway through clear or deleteSpecify rolls back the deletions made so far.
 */
package net.weltato.business.matching.service;

import com.we.core.db.service.DtoBaseService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.weltato.business.matching.dao.ErrorBasketBaseDao;
import net.weltato.business.matching.dto.ErrorBasketDto;
import net.weltato.business.matching.entity.ErrorBasketEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import tk.mybatis.mapper.entity.Example;

/**
 * 错题篮：每个用户的试题列表，按顺序号排列
 */
@Service
@Transactional
public class ErrorBasketBaseService extends DtoBaseService<ErrorBasketBaseDao, ErrorBasketEntity, ErrorBasketDto> {

    /**
     * The DAO is injected next to the one the generic base service holds, and it is used for every
     * Example query here.
     */
    @Autowired
    private ErrorBasketBaseDao errorBasketBaseDao;

    /**
     * 用户错题篮中的所有试题，按顺序号升序
     */
    public List<ErrorBasketDto> listByUserId(long userId) {
        Example example = userExample(userId);
        // The id acts as a tiebreaker, so rows with equal order numbers keep a stable order.
        example.setOrderByClause("order_number asc, id asc");
        return toDtos(errorBasketBaseDao.selectByExample(example));
    }

    /**
     * 用户错题篮中顺序号最大的一条，错题篮为空时为 null
     */
    public ErrorBasketDto getMaxOrderNumber(long userId) {
        Example example = userExample(userId);
        // Sorting descending puts the highest order number first. For example, rows with order
        // numbers 1, 3, 3 and ids 5, 7, 9 make the row with id 9 the result.
        example.setOrderByClause("order_number desc, id desc");
        List<ErrorBasketEntity> rows = errorBasketBaseDao.selectByExample(example);
        return rows.isEmpty() ? null : toDto(rows.get(0));
    }

    /**
     * 用户错题篮中的某道题，没有时为 null
     */
    public ErrorBasketDto getQuestion(long userId, long questionId, int questionType) {
        Example example = userExample(userId);
        // Adds the conditions to the criteria that userExample created, so they combine by AND
        // with the creator and deleteMark filters. If several rows match, the first one returned
        // is used.
        example.getOredCriteria().get(0).andEqualTo("questionId", questionId).andEqualTo("questionType", questionType);
        List<ErrorBasketEntity> rows = errorBasketBaseDao.selectByExample(example);
        return rows.isEmpty() ? null : toDto(rows.get(0));
    }

    /**
     * 清空用户的错题篮
     */
    public boolean clear(long userId) {
        // Deletes one row at a time through the base service. An empty basket deletes nothing and
        // still returns true.
        for (ErrorBasketEntity row : errorBasketBaseDao.selectByExample(userExample(userId))) {
            super.delete(row.getId());
        }
        return true;
    }

    /**
     * 从用户的错题篮中移除指定的试题
     */
    public boolean deleteSpecify(long userId, Long[] questionIds) {
        // Returns early so that no IN condition is built from an empty list.
        if (questionIds == null || questionIds.length == 0) {
            return true;
        }
        Example example = userExample(userId);
        // Matches on question id only. Rows for that id are removed whatever their questionType.
        example.getOredCriteria().get(0).andIn("questionId", Arrays.asList(questionIds));
        for (ErrorBasketEntity row : errorBasketBaseDao.selectByExample(example)) {
            super.delete(row.getId());
        }
        return true;
    }

    /**
     * Every query in this class starts from this criteria set, so deleted rows and other users'
     * rows are never read.
     */
    private Example userExample(long userId) {
        Example example = new Example(ErrorBasketEntity.class);
        example.createCriteria().andEqualTo("createrId", userId).andEqualTo("deleteMark", false);
        return example;
    }

    /**
     * Presizes the list to the row count and keeps the order in which the DAO returned the rows.
     */
    private List<ErrorBasketDto> toDtos(List<ErrorBasketEntity> rows) {
        List<ErrorBasketDto> list = new ArrayList<>(rows.size());
        for (ErrorBasketEntity row : rows) {
            list.add(toDto(row));
        }
        return list;
    }
}
