/*
 * Adds and lists relations between questions and methods. Listing filters by whichever param
 * fields are set, skips deleted rows and names each method through the ability-method structure
 * service. The ability relate service calls the listing with a question id list to build its
 * per-work summary.
 */
package net.weltato.common.question.service;

import com.we.core.db.service.DtoBaseService;

import java.util.ArrayList;
import java.util.List;

import net.weltato.common.question.dao.QuestionMethodRelateBaseDao;
import net.weltato.common.question.dto.QuestionMethodRelateDto;
import net.weltato.common.question.entity.QuestionMethodRelateEntity;
import net.weltato.common.question.param.QuestionMethodRelateAddParam;
import net.weltato.common.question.param.QuestionMethodRelateParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import tk.mybatis.mapper.entity.Example;

/**
 * Relations of questions to methods (cq_question_method_relate).
 */
@Service
public class QuestionMethodRelateBaseService
        extends DtoBaseService<QuestionMethodRelateBaseDao, QuestionMethodRelateEntity, QuestionMethodRelateDto>
        implements IQuestionMethodRelateBaseService {

    /**
     * The same id-to-name lookup the ability relate service uses; here it resolves method ids.
     */
    @Autowired
    private AbilityMethodStructureBaseService abilityMethodStructureBaseService;

    @Override
    public QuestionMethodRelateDto addOne(QuestionMethodRelateAddParam param) {
        // Passes the param straight to the inherited add and returns whatever that gives back.
        return super.add(param);
    }

    @Override
    public List<QuestionMethodRelateDto> listAllByArbitrarilyParameters(QuestionMethodRelateParam param) {
        Example example = new Example(QuestionMethodRelateEntity.class);
        Example.Criteria criteria = example.createCriteria().andEqualTo("deleteMark", false);
        // A null or 0 questionId adds no single-question filter. When it is given together with an
        // id list, both conditions apply.
        if (param.getQuestionId() != null && param.getQuestionId() != 0) {
            criteria.andEqualTo("questionId", param.getQuestionId());
        }
        // A null list leaves questions unfiltered. An empty list means no question, so the method
        // returns empty without querying.
        if (param.getQuestionIdList() != null) {
            if (param.getQuestionIdList().isEmpty()) {
                return new ArrayList<>();
            }
            criteria.andIn("questionId", param.getQuestionIdList());
        }
        // 0 for methodId or source means unset. A param with nothing set therefore lists every
        // live relation.
        if (param.getMethodId() != 0) {
            criteria.andEqualTo("methodId", param.getMethodId());
        }
        if (param.getSource() != 0) {
            criteria.andEqualTo("source", param.getSource());
        }
        List<QuestionMethodRelateDto> result = new ArrayList<>();
        for (QuestionMethodRelateEntity row : mapper.selectByExample(example)) {
            QuestionMethodRelateDto dto = toDto(row);
            // Each row costs one name lookup, so a list of n relations makes n calls to the
            // structure service.
            dto.setName(abilityMethodStructureBaseService.getName(row.getMethodId()));
            result.add(dto);
        }
        return result;
    }

}
