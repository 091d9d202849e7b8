/*
 * Lists question-label relations, filtered by an optional label code and an optional list of
 * question ids, and always excludes deleted rows. Each filter joins the criteria only when it is
 * set. Rows are mapped to DTOs in query order.
 */
package net.weltato.common.question.service;

import com.we.core.db.service.DtoBaseService;

import java.util.ArrayList;
import java.util.List;

import net.weltato.common.question.dao.CqLabelRelateBaseDao;
import net.weltato.common.question.dto.LabelRelatesDto;
import net.weltato.common.question.entity.CqLabelRelateEntity;
import net.weltato.common.question.param.LabelRelateParam;

import org.springframework.stereotype.Service;

import tk.mybatis.mapper.entity.Example;

/**
 * Question-label relations queried by label and questions.
 */
@Service
public class LabelRelateBaseService extends DtoBaseService<CqLabelRelateBaseDao, CqLabelRelateEntity, LabelRelatesDto> {

    /**
     * The relations of the label (when given) among the questions (when given).
     */
    public List<LabelRelatesDto> listAllByArbitrarilyParameters(LabelRelateParam param) {
        Example example = new Example(CqLabelRelateEntity.class);
        Example.Criteria criteria = example.createCriteria().andEqualTo("deleteMark", false);
        // A null param or an empty code leaves the label unfiltered, so a null param lists every
        // live relation.
        if (param != null && param.getLabelCode() != null && !param.getLabelCode().isEmpty()) {
            criteria.andEqualTo("labelCode", param.getLabelCode());
        }
        // A null list means any question. An empty list means no question, so the method returns
        // empty at once instead of querying.
        if (param != null && param.getQuestionIdList() != null) {
            if (param.getQuestionIdList().isEmpty()) {
                return new ArrayList<>();
            }
            criteria.andIn("questionId", param.getQuestionIdList());
        }
        List<LabelRelatesDto> result = new ArrayList<>();
        for (CqLabelRelateEntity row : mapper.selectByExample(example)) {
            result.add(toDto(row));
        }
        return result;
    }
}
