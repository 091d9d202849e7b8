/*
 * Looks up the label relations of a set of questions and adds each relation's label name and
 * number extension. The two-argument method first reads the relation rows. It then collects their
 * label codes, loads those labels in one second query and joins the two in memory by code. The
 * one-argument form only fixes the type to diff. Nothing is kept between calls except the injected
 * label DAO.
 */
package net.weltato.common.question.service;

import com.we.core.db.service.DtoBaseService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.weltato.common.question.dao.CqLabelBaseDao;
import net.weltato.common.question.dao.CqLabelRelateBaseDao;
import net.weltato.common.question.dto.LabelRelatesDto;
import net.weltato.common.question.entity.CqLabelEntity;
import net.weltato.common.question.entity.CqLabelRelateEntity;
import net.weltato.common.question.entity.LabelRelateDto;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import tk.mybatis.mapper.entity.Example;

/**
 * Labels of questions (cq_label_relate joined with cq_label).
 */
@Service
public class CqLabelRelateBaseService extends DtoBaseService<CqLabelRelateBaseDao, CqLabelRelateEntity, LabelRelatesDto> {

    /**
     * A second mapper, used only to load the labels named by the relation rows, because the
     * inherited mapper serves the relation table.
     */
    @Autowired
    private CqLabelBaseDao cqLabelBaseDao;

    /**
     * The difficulty labels (diff) of the questions.
     */
    public List<LabelRelateDto> getLabelsForQuestionList(List<Long> questionIds) {
        return getLabelsForQuestionList(questionIds, "diff");
    }

    /**
     * The labels of a type (e.g. diff) of the questions, with the label's name and number
     * extension; every type when typeCode is empty.
     */
    public List<LabelRelateDto> getLabelsForQuestionList(List<Long> questionIds, String typeCode) {
        List<LabelRelateDto> result = new ArrayList<>();
        // A null or empty id list returns an empty list before any query runs.
        if (questionIds == null || questionIds.isEmpty()) {
            return result;
        }
        Example example = new Example(CqLabelRelateEntity.class);
        Example.Criteria criteria = example.createCriteria().andEqualTo("deleteMark", false).andIn("questionId", questionIds);
        if (typeCode != null && !typeCode.isEmpty()) {
            criteria.andEqualTo("typeCode", typeCode);
        }
        List<CqLabelRelateEntity> relates = mapper.selectByExample(example);
        // With no relations there are no label codes to look up, so the method stops before the
        // second query.
        if (relates.isEmpty()) {
            return result;
        }
        // Codes repeat when several questions share a label, for example two questions both marked
        // with the same difficulty, but the IN query still returns each label row once.
        List<String> codes = new ArrayList<>();
        for (CqLabelRelateEntity relate : relates) {
            codes.add(relate.getLabelCode());
        }
        Example labelExample = new Example(CqLabelEntity.class);
        labelExample.createCriteria().andEqualTo("deleteMark", false).andIn("code", codes);
        // Labels are keyed by code, so a relation whose label is deleted or unknown finds nothing
        // in this map.
        Map<String, CqLabelEntity> labels = new HashMap<>();
        for (CqLabelEntity label : cqLabelBaseDao.selectByExample(labelExample)) {
            labels.put(label.getCode(), label);
        }
        // Builds one output item per relation row, in the order the mapper returned them, so two
        // questions sharing a label code give two items with the same name and intExtend.
        for (CqLabelRelateEntity relate : relates) {
            LabelRelateDto dto = new LabelRelateDto();
            dto.setId(relate.getId());
            dto.setQuestionId(relate.getQuestionId());
            dto.setCode(relate.getLabelCode());
            dto.setTypeCode(relate.getTypeCode());
            CqLabelEntity label = labels.get(relate.getLabelCode());
            // A relation whose label was not found keeps its id, question, code and type, but its
            // name and intExtend stay unset.
            if (label != null) {
                dto.setName(label.getName());
                dto.setIntExtend(label.getIntExtend());
            }
            result.add(dto);
        }
        return result;
    }
}
