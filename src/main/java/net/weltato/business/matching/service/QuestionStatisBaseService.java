/*
 * Keeps one use counter per question id and source type. queryQuestionFormCount reads the matching
 * non-deleted row without a lock. updateQuestionFormCount first flattens the submitted question
 * tree, children included, into distinct id-and-type pairs in first-seen order. It then locks each
 * pair's row with select-for-update and adds one, or inserts a row with count 1 when none exists.
 * The class-level @Transactional keeps those row locks until the whole batch commits.
 */
package net.weltato.business.matching.service;

import com.we.core.common.util.Util;
import com.we.core.db.service.DtoBaseService;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.weltato.business.matching.dao.QuestionStatisBaseDao;
import net.weltato.business.matching.dto.QuestionStatisDto;
import net.weltato.business.matching.entity.QuestionStatisEntity;
import net.weltato.business.matching.param.QuestionStatisBatchAddParam;
import net.weltato.business.matching.param.QuestionStatisQueryParam;
import net.weltato.common.question.dto.QuestionRelateSimpleDto;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import tk.mybatis.mapper.entity.Example;

/**
 * 试题使用次数：每个(试题id, 来源)一行
 */
@Service
@Transactional
public class QuestionStatisBaseService extends DtoBaseService<QuestionStatisBaseDao, QuestionStatisEntity, QuestionStatisDto>
        implements IQuestionStatisBaseService {

    /**
     * Every read and write in this class goes through this injected mapper.
     */
    @Autowired
    private QuestionStatisBaseDao questionStatisBaseDao;

    @Override
    public int queryQuestionFormCount(QuestionStatisQueryParam param) {
        // Plain read with forUpdate false, so it takes no row lock and can see a count just before
        // a concurrent increment commits.
        QuestionStatisEntity entity = find(param.getQuestionId(), param.getThirdpartyType(), false);
        // No non-deleted row means the question was never counted, so 0 is returned.
        return entity == null ? 0 : entity.getUseNumber();
    }

    @Override
    public void updateQuestionFormCount(QuestionStatisBatchAddParam param) {
        // Nothing is written when Util.isEmpty reports the param or its question list empty.
        if (Util.isEmpty(param) || Util.isEmpty(param.getQuestionRelateDtoList())) {
            return;
        }
        // Dedup keys are id and type joined by an underscore, for example question 12 of type 3
        // gives "12_3". The LinkedHashSet keeps first-seen order, so rows are locked in input
        // order.
        Set<String> keys = new LinkedHashSet<>();
        // Holds the first DTO seen for each key; later duplicates are dropped.
        List<QuestionRelateSimpleDto> questions = new ArrayList<>();
        collect(param.getQuestionRelateDtoList(), keys, questions);
        // One timestamp is shared by every row touched in this call.
        Date now = new Date();
        for (QuestionRelateSimpleDto question : questions) {
            // The DTO's questionType is stored in the thirdpartyType column. The forUpdate lock
            // keeps concurrent increments of an existing row from losing counts.
            QuestionStatisEntity entity = find(question.getQuestionId(), question.getQuestionType(), true);
            // Only non-deleted rows are found, so a question whose row is soft-deleted gets a
            // fresh row starting at 1.
            if (entity == null) {
                entity = new QuestionStatisEntity();
                entity.setQuestionId(question.getQuestionId());
                entity.setThirdpartyType(question.getQuestionType());
                entity.setUseNumber(1);
                entity.setCreateTime(now);
                entity.setUpdateTime(now);
                questionStatisBaseDao.insert(entity);
            } else {
                // Read-modify-write under the row lock, for example a stored 4 becomes 5.
                entity.setUseNumber(entity.getUseNumber() + 1);
                entity.setUpdateTime(now);
                questionStatisBaseDao.updateByPrimaryKey(entity);
            }
        }
    }

    /**
     * Walks the tree depth-first in pre-order. A parent is keyed before its children, and each
     * child list is visited in order.
     */
    private void collect(List<QuestionRelateSimpleDto> list, Set<String> keys, List<QuestionRelateSimpleDto> questions) {
        for (QuestionRelateSimpleDto dto : list) {
            // A null entry or one with id 0 or below is skipped together with its children, since
            // continue bypasses the recursion.
            if (dto == null || dto.getQuestionId() <= 0) {
                continue;
            }
            // A duplicate is not added again, but its children are still visited. For example,
            // parent 10 of type 1 with children 11 and another 10 of type 1 yields 10 and 11.
            if (keys.add(dto.getQuestionId() + "_" + dto.getQuestionType())) {
                questions.add(dto);
            }
            if (!Util.isEmpty(dto.getChildren())) {
                collect(dto.getChildren(), keys, questions);
            }
        }
    }

    /**
     * Matches question id, type and deleteMark false; forUpdate turns the select into a locking
     * read.
     */
    private QuestionStatisEntity find(long questionId, int thirdpartyType, boolean forUpdate) {
        Example example = new Example(QuestionStatisEntity.class);
        example.createCriteria().andEqualTo("questionId", questionId)
                .andEqualTo("thirdpartyType", thirdpartyType)
                .andEqualTo("deleteMark", false);
        example.setForUpdate(forUpdate);
        List<QuestionStatisEntity> rows = questionStatisBaseDao.selectByExample(example);
        // When several rows match, the first returned is used; the Example sets no order.
        return rows.isEmpty() ? null : rows.get(0);
    }
}
