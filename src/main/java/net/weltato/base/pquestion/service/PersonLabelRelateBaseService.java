/*
 * Reads the label links of personal questions and exposes only labels whose type code is
 * LabelTypeEnum.DIFF, as LabelDto values for the question detail view.
 */
package net.weltato.base.pquestion.service;

import com.we.base.common.enums.question.LabelTypeEnum;
import com.we.core.common.util.Util;
import com.we.core.db.service.DtoBaseService;

import java.util.ArrayList;
import java.util.List;

import net.weltato.base.pquestion.dao.PersonLabelRelateBaseDao;
import net.weltato.base.pquestion.dto.PersonLabelRelateDto;
import net.weltato.base.pquestion.entity.PersonLabelRelateEntity;
import net.weltato.common.question.dto.LabelDto;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import tk.mybatis.mapper.entity.Example;

/**
 * 个人试题的标签(pq_label_relate)
 */
@Service
@Transactional
public class PersonLabelRelateBaseService extends DtoBaseService<PersonLabelRelateBaseDao, PersonLabelRelateEntity, PersonLabelRelateDto>
        implements IPersonLabelRelateBaseService {

    @Autowired
    private PersonLabelRelateBaseDao personLabelRelateBaseDao;

    /**
     * Returns the DIFF labels of all listed questions in one flat list ordered by relation id; the
     * results are not grouped per question. A null or empty list returns an empty list without a
     * query.
     */
    @Override
    public List<LabelDto> listDIffLabel(List<Long> questionIds) {
        List<LabelDto> list = new ArrayList<>();
        if (Util.isEmpty(questionIds)) {
            return list;
        }
        Example example = new Example(PersonLabelRelateEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false).andIn("questionId", questionIds)
                .andEqualTo("typeCode", LabelTypeEnum.DIFF.key());
        example.setOrderByClause("id asc");
        for (PersonLabelRelateEntity row : personLabelRelateBaseDao.selectByExample(example)) {
            // Copies fields by hand. The LabelDto id is the relation row id, and questionId is not
            // carried over.
            LabelDto label = new LabelDto();
            label.setId(row.getId());
            label.setCode(row.getCode());
            label.setName(row.getName());
            label.setTypeCode(row.getTypeCode());
            label.setIntExtend(row.getIntExtend());
            list.add(label);
        }
        return list;
    }
}
