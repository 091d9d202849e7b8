/*
 * Reads and rewrites the options of choice questions. listByQuestionIds returns live options
 * grouped by question and sorted by option value. updateQuestionCorrectOptionVal recomputes one
 * question's correct flags from a string of letters and writes back only the rows whose flag
 * changes, all inside one transaction.
 */
package net.weltato.common.question.service;

import com.we.core.db.service.DtoBaseService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.weltato.common.question.dao.CqOptionBaseDao;
import net.weltato.common.question.dto.OptionDto;
import net.weltato.common.question.entity.CqOptionEntity;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import tk.mybatis.mapper.entity.Example;

/**
 * Options of choice questions (cq_option).
 */
@Service
public class CqOptionBaseService extends DtoBaseService<CqOptionBaseDao, CqOptionEntity, OptionDto> {

    /**
     * The options of the questions, in option order.
     */
    public List<CqOptionEntity> listByQuestionIds(List<Long> questionIds) {
        Example example = new Example(CqOptionEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false).andIn("questionId", questionIds);
        example.orderBy("questionId").orderBy("optionVal");
        return mapper.selectByExample(example);
    }

    /**
     * Marks the options whose values occur in correctVals (e.g. "AC") as correct and all others of
     * the question as wrong. Returns the number of options changed.
     */
    @Transactional
    public int updateQuestionCorrectOptionVal(long questionId, String correctVals) {
        // Each character of correctVals becomes one set entry. It is upper-cased, so "ac" and "AC"
        // mark the same options. A null string leaves the set empty and flags every option wrong.
        // Only single-character option values can match an entry.
        Set<String> correct = new HashSet<>();
        if (correctVals != null) {
            for (char c : correctVals.toUpperCase().toCharArray()) {
                correct.add(String.valueOf(c));
            }
        }
        Example example = new Example(CqOptionEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false).andEqualTo("questionId", questionId);
        int changed = 0;
        for (CqOptionEntity option : mapper.selectByExample(example)) {
            // A null option value compares as "", which is never in the set of single characters,
            // so that option gets flag 0.
            String val = option.getOptionVal() == null ? "" : option.getOptionVal().toUpperCase();
            int flag = correct.contains(val) ? 1 : 0;
            // Unchanged rows are skipped, so the count reflects real writes. For options A, B, C
            // with only A correct, the input "AC" updates only C and adds what updateByPrimaryKey
            // reports for that one row.
            if (option.getCorrectFlag() != flag) {
                option.setCorrectFlag(flag);
                changed += mapper.updateByPrimaryKey(option);
            }
        }
        return changed;
    }
}
