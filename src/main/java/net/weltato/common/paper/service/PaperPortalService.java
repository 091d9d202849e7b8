/*
 * Serves cp_paper through the mapper and the add and toDto helpers of the generic DTO base.
 * queryAll builds a tk.mybatis Example from whichever filters are set. incrementPaperUseNumber and
 * updateZeroSuggestTime run in their own transactions, because the class itself is not
 * @Transactional. createPaperFromMtk checks the question bank before adding the paper through the
 * same add used by addPaper.
 */
package net.weltato.common.paper.service;

import com.we.core.common.util.ExceptionUtil;
import com.we.core.db.service.DtoBaseService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.weltato.common.paper.dao.PaperBaseDao;
import net.weltato.common.paper.dto.PaperDto;
import net.weltato.common.paper.entity.PaperEntity;
import net.weltato.common.paper.param.PaperAddParams;
import net.weltato.common.paper.param.PaperNumberUpdateForm;
import net.weltato.common.paper.param.PaperQueryForm;
import net.weltato.common.question.param.ExerciseQuesitonForm;
import net.weltato.common.question.service.IQuestionService;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import tk.mybatis.mapper.entity.Example;

/**
 * Papers (cp_paper).
 */
@Service
public class PaperPortalService extends DtoBaseService<PaperBaseDao, PaperEntity, PaperDto> implements IPaperPortalService {

    /**
     * Used only to check that the bank has exam questions for the form.
     */
    @Autowired
    private IQuestionService questionService;

    @Override
    public List<PaperDto> queryAll(PaperQueryForm form) {
        // Soft-deleted papers are always excluded.
        Example example = new Example(PaperEntity.class);
        Example.Criteria criteria = example.createCriteria().andEqualTo("deleteMark", false);
        if (form.getName() != null && !form.getName().isEmpty()) {
            // Name is matched as a substring, for example "math" becomes "%math%".
            criteria.andLike("name", "%" + form.getName() + "%");
        }
        if (form.getNavigationCode() != null && !form.getNavigationCode().isEmpty()) {
            // Navigation code is matched as a prefix, for example "0102" becomes "0102%".
            criteria.andLike("navigationCode", form.getNavigationCode() + "%");
        }
        // A term id of 0 is treated like null, so there is no filter on it.
        if (form.getTermId() != null && form.getTermId() != 0) {
            criteria.andEqualTo("termId", form.getTermId());
        }
        if (form.getSubjectId() != null && form.getSubjectId() != 0) {
            criteria.andEqualTo("subjectId", form.getSubjectId());
        }
        if (form.getCreaterId() != null && form.getCreaterId() != 0) {
            criteria.andEqualTo("createrId", form.getCreaterId());
        }
        // Most used first; papers with equal counts are ordered by id descending.
        example.orderBy("useNumber").desc().orderBy("id").desc();
        List<PaperDto> result = new ArrayList<>();
        // The mapper comes from DtoBaseService, and each row is converted by its toDto.
        for (PaperEntity row : mapper.selectByExample(example)) {
            result.add(toDto(row));
        }
        return result;
    }

    @Override
    @Transactional
    public int incrementPaperUseNumber(PaperNumberUpdateForm form) {
        // The locking select filters on id alone, so a soft-deleted row is also locked and then
        // rejected below.
        Example example = new Example(PaperEntity.class);
        example.setForUpdate(true);
        example.createCriteria().andEqualTo("id", form.getId());
        List<PaperEntity> locked = mapper.selectByExample(example);
        PaperEntity row = locked.isEmpty() ? null : locked.get(0);
        // A missing or soft-deleted paper gives 0 and no write.
        if (row == null || row.isDeleteMark()) {
            return 0;
        }
        // For example a count of 7 becomes 8, is written, and 8 is returned. The lock is held
        // until the transaction commits.
        row.setUseNumber(row.getUseNumber() + 1);
        row.setUpdateTime(new Date());
        mapper.updateByPrimaryKey(row);
        return row.getUseNumber();
    }

    @Override
    public PaperDto addPaper(PaperAddParams form) {
        // Delegates to the base add, which does the param-to-entity mapping.
        return add(form);
    }

    /**
     * A paper of the bank's exam for the form's navigation (IQuestionService
     * .getExamQuestionsFromThirdparty), kept with the form's name, navigation, term, subject, bank
     * and user; "暂无数据" when the bank has no exam there.
     */
    @Override
    public PaperDto createPaperFromMtk(ExerciseQuesitonForm form) {
        // Only a null result is checked; the returned questions are not kept.
        if (questionService.getExamQuestionsFromThirdparty(form) == null) {
            throw ExceptionUtil.bEx("暂无数据");
        }
        PaperAddParams paper = new PaperAddParams();
        // BeanUtils copies same-named readable and writable properties from the form into the
        // param.
        BeanUtils.copyProperties(form, paper);
        // The creator is set after the copy, so it is always the current user.
        paper.setCreaterId(form.getCurrentUserId());
        paper.setCreaterName(form.getCurrentUserTrueName());
        return add(paper);
    }

    @Override
    @Transactional
    public int updateZeroSuggestTime() {
        // The whole table of non-deleted papers is loaded once and used for both passes.
        Example example = new Example(PaperEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false);
        List<PaperEntity> rows = mapper.selectByExample(example);
        // Keys are term and subject joined by an underscore, and each value is a running total and
        // count. For example, term 3 and subject 5 with times 40 and 45 give "3_5" mapped to 85
        // and 2.
        Map<String, long[]> sums = new HashMap<>();
        for (PaperEntity row : rows) {
            // Only times above 0 contribute; zeros and negatives are left out of the averages.
            if (row.getSuggestTime() > 0) {
                long[] sum = sums.computeIfAbsent(row.getTermId() + "_" + row.getSubjectId(), k -> new long[2]);
                sum[0] += row.getSuggestTime();
                sum[1]++;
            }
        }
        int updated = 0;
        for (PaperEntity row : rows) {
            long[] sum = sums.get(row.getTermId() + "_" + row.getSubjectId());
            // Only an exact 0 is filled. A group with no positive time has no entry, so its zeros
            // stay.
            if (row.getSuggestTime() == 0 && sum != null && sum[1] > 0) {
                // Rounds the mean half up, for example 85 over 2 is 42.5 and gives 43.
                row.setSuggestTime((int) Math.round((double) sum[0] / sum[1]));
                row.setUpdateTime(new Date());
                // Sums the mapper's update results, and the full loaded row is written back by
                // primary key.
                updated += mapper.updateByPrimaryKey(row);
            }
        }
        return updated;
    }
}
