/*
 * Reads and writes rows of personal questions, mapping results through the inherited toDto. Every
 * query starts from the private example helper, whose first criteria already excludes rows with
 * deleteMark set. Each caller fetches that criteria with getOredCriteria().get(0) and appends its
 * own AND conditions.
 */
package net.weltato.base.pquestion.service;

import com.we.core.common.util.Util;
import com.we.core.db.service.DtoBaseService;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.weltato.base.pquestion.dao.PersonQuestionBaseDao;
import net.weltato.base.pquestion.dto.PsersonQuestionDto;
import net.weltato.base.pquestion.entity.PersonQuestionEntity;
import net.weltato.base.pquestion.param.PersonQuestionAddParam;
import net.weltato.base.pquestion.param.PersonQuestionBizListParam;
import net.weltato.base.pquestion.param.PersonQuestionUpdateParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import tk.mybatis.mapper.entity.Example;

/**
 * 个人试题(pq_question)
 */
@Service
@Transactional
public class PersonQuestionBaseService extends DtoBaseService<PersonQuestionBaseDao, PersonQuestionEntity, PsersonQuestionDto>
        implements IPersonQuestionBaseService {

    @Autowired
    private PersonQuestionBaseDao personQuestionBaseDao;

    @Override
    public PsersonQuestionDto addOne(PersonQuestionAddParam param) {
        return super.add(param);
    }

    @Override
    public int updateOne(PersonQuestionUpdateParam param) {
        return super.update(param);
    }

    @Override
    public int delete(List<Long> idList) {
        return super.batchDelete(idList);
    }

    /**
     * Loads the live questions among the given ids, ordered by id. Missing or deleted ids are
     * simply absent, and a null or empty list returns an empty list without a query.
     */
    @Override
    public List<PsersonQuestionDto> questionList(List<Long> idList) {
        if (Util.isEmpty(idList)) {
            return new ArrayList<>();
        }
        Example example = example();
        example.getOredCriteria().get(0).andIn("id", idList);
        example.setOrderByClause("id asc");
        return toDtos(personQuestionBaseDao.selectByExample(example));
    }

    /**
     * Finds a question imported from an outside source by source type and origin id. When several
     * live rows match, the one with the lowest id is returned; an empty originId gives null.
     */
    @Override
    public PsersonQuestionDto getByOrigin(int sourceType, String originId) {
        if (Util.isEmpty(originId)) {
            return null;
        }
        Example example = example();
        example.getOredCriteria().get(0).andEqualTo("sourceType", sourceType).andEqualTo("originId", originId);
        example.setOrderByClause("id asc");
        List<PersonQuestionEntity> rows = personQuestionBaseDao.selectByExample(example);
        return rows.isEmpty() ? null : toDto(rows.get(0));
    }

    /**
     * Uses the same match as getByOrigin but is limited to one creator and returns every match in
     * id order.
     */
    @Override
    public List<PsersonQuestionDto> getPersonalByOrigin(int sourceType, String originId, long createrId) {
        if (Util.isEmpty(originId)) {
            return new ArrayList<>();
        }
        Example example = example();
        example.getOredCriteria().get(0).andEqualTo("sourceType", sourceType).andEqualTo("originId", originId)
                .andEqualTo("createrId", createrId);
        example.setOrderByClause("id asc");
        return toDtos(personQuestionBaseDao.selectByExample(example));
    }

    /**
     * Lists the distinct non-empty type codes used by live questions that match the filters. Each
     * of termId, subjectId and createrId filters only when it is greater than 0. The LinkedHashSet
     * keeps first-seen order by id, so codes A, B, A, C in id order give [A, B, C].
     */
    @Override
    public List<String> queryTypeCode(PersonQuestionBizListParam param) {
        Example example = example();
        Example.Criteria criteria = example.getOredCriteria().get(0);
        if (param.getTermId() > 0) {
            criteria.andEqualTo("termId", param.getTermId());
        }
        if (param.getSubjectId() > 0) {
            criteria.andEqualTo("subjectId", param.getSubjectId());
        }
        if (param.getCreaterId() > 0) {
            criteria.andEqualTo("createrId", param.getCreaterId());
        }
        example.setOrderByClause("id asc");
        Set<String> codes = new LinkedHashSet<>();
        for (PersonQuestionEntity row : personQuestionBaseDao.selectByExample(example)) {
            if (!Util.isEmpty(row.getTypeCode())) {
                codes.add(row.getTypeCode());
            }
        }
        return new ArrayList<>(codes);
    }

    /**
     * Callers append conditions to this first criteria instead of creating another, so the
     * deleteMark filter stays in the same AND group.
     */
    private Example example() {
        Example example = new Example(PersonQuestionEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false);
        return example;
    }

    private List<PsersonQuestionDto> toDtos(List<PersonQuestionEntity> rows) {
        List<PsersonQuestionDto> list = new ArrayList<>(rows.size());
        for (PersonQuestionEntity row : rows) {
            list.add(toDto(row));
        }
        return list;
    }
}
