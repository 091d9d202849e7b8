/*
 * Reads and writes links between personal questions and knowledge codes. Batch inserts go to the
 * inherited batchAdd. Every read funnels into listAllByArbitrarilyParameters, which turns
 * whichever filter fields are set into one Example over live rows ordered by id.
 */
package net.weltato.base.pquestion.service;

import com.we.core.common.util.Util;
import com.we.core.db.service.DtoBaseService;

import java.util.ArrayList;
import java.util.List;

import net.weltato.base.pquestion.dao.PersonKnowledgeRelateBaseDao;
import net.weltato.base.pquestion.dto.PersonKnowledgeRelateDto;
import net.weltato.base.pquestion.entity.PersonKnowledgeRelateEntity;
import net.weltato.base.pquestion.param.PersonKnowledgeRelateAddParam;
import net.weltato.base.pquestion.param.PersonKnowledgeRelateParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import tk.mybatis.mapper.entity.Example;

/**
 * 试题与知识点的关联(pq_knowledge_relate)
 */
@Service
@Transactional
public class PersonKnowledgeRelateBaseService extends DtoBaseService<PersonKnowledgeRelateBaseDao, PersonKnowledgeRelateEntity, PersonKnowledgeRelateDto>
        implements IPersonKnowledgeRelateBaseService {

    @Autowired
    private PersonKnowledgeRelateBaseDao personKnowledgeRelateBaseDao;

    @Override
    public List<PersonKnowledgeRelateDto> addBatch(List<PersonKnowledgeRelateAddParam> list) {
        return super.batchAdd(list);
    }

    /**
     * Each field that is set adds an AND condition to rows whose deleteMark is false, and a null
     * param returns every live row. Both questionId and questionIdList may be set, which narrows
     * the result to their overlap.
     */
    @Override
    public List<PersonKnowledgeRelateDto> listAllByArbitrarilyParameters(PersonKnowledgeRelateParam param) {
        Example example = new Example(PersonKnowledgeRelateEntity.class);
        Example.Criteria criteria = example.createCriteria().andEqualTo("deleteMark", false);
        if (param != null) {
            if (param.getQuestionId() != null) {
                criteria.andEqualTo("questionId", param.getQuestionId());
            }
            if (param.getQuestionIdList() != null) {
                // A non-null empty list means no question can match, so an empty result is
                // returned without running a query; idList below follows the same rule.
                if (param.getQuestionIdList().isEmpty()) {
                    return new ArrayList<>();
                }
                criteria.andIn("questionId", param.getQuestionIdList());
            }
            // A null or empty knowledge code is treated as no filter.
            if (!Util.isEmpty(param.getKnowledgeCode())) {
                criteria.andEqualTo("knowledgeCode", param.getKnowledgeCode());
            }
            if (param.getIdList() != null) {
                if (param.getIdList().isEmpty()) {
                    return new ArrayList<>();
                }
                criteria.andIn("knowledgeCode", param.getIdList());
            }
            if (param.getSource() != null) {
                criteria.andEqualTo("source", param.getSource());
            }
        }
        example.setOrderByClause("id asc");
        return toDtos(personKnowledgeRelateBaseDao.selectByExample(example));
    }

    /**
     * Single-question shortcut, ordered by id ascending, used by the business service when it
     * builds a question's knowledge code list.
     */
    @Override
    public List<PersonKnowledgeRelateDto> listByQuestionId(long questionId) {
        PersonKnowledgeRelateParam param = new PersonKnowledgeRelateParam();
        param.setQuestionId(questionId);
        return listAllByArbitrarilyParameters(param);
    }

    /**
     * Maps each entity through the inherited toDto, keeping the query order.
     */
    private List<PersonKnowledgeRelateDto> toDtos(List<PersonKnowledgeRelateEntity> rows) {
        List<PersonKnowledgeRelateDto> list = new ArrayList<>(rows.size());
        for (PersonKnowledgeRelateEntity row : rows) {
            list.add(toDto(row));
        }
        return list;
    }
}
