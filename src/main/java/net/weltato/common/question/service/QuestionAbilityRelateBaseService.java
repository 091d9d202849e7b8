/*
 * Stores and reads relations between questions and abilities, and builds a per-question summary
 * for a work. listAllByArbitrarilyParameters filters relations by whichever param fields are set
 * and attaches each ability's name through the structure service. getQuestionAbility gathers the
 * work's question ids from the question relate service. It then runs this query and the method
 * relate service's query on those ids and joins the names per question into comma-separated
 * strings.
 */
package net.weltato.common.question.service;

import com.we.core.db.service.DtoBaseService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.service.IQuestionRelateBaseService;
import net.weltato.common.question.dao.QuestionAbilityRelateBaseDao;
import net.weltato.common.question.dto.QuestionAbilityDto;
import net.weltato.common.question.dto.QuestionAbilityRelateDto;
import net.weltato.common.question.dto.QuestionMethodRelateDto;
import net.weltato.common.question.entity.QuestionAbilityRelateEntity;
import net.weltato.common.question.param.QuestionAbilityRelateAddParam;
import net.weltato.common.question.param.QuestionAbilityRelateParam;
import net.weltato.common.question.param.QuestionMethodRelateParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

import tk.mybatis.mapper.entity.Example;

/**
 * Relations of questions to abilities (cq_question_ability_relate).
 */
@Service
public class QuestionAbilityRelateBaseService
        extends DtoBaseService<QuestionAbilityRelateBaseDao, QuestionAbilityRelateEntity, QuestionAbilityRelateDto>
        implements IQuestionAbilityRelateBaseService {

    /**
     * Turns ability ids into names. The method relate service uses the same lookup for method ids.
     */
    @Autowired
    private AbilityMethodStructureBaseService abilityMethodStructureBaseService;
    @Autowired
    private IQuestionMethodRelateBaseService questionMethodRelateBaseService;
    /**
     * Spring injects a proxy that fetches the real bean on its first call, so this service can be
     * built before the question relate service exists.
     */
    @Lazy
    @Autowired
    private IQuestionRelateBaseService questionRelateBaseService;

    @Override
    public QuestionAbilityRelateDto addOne(QuestionAbilityRelateAddParam param) {
        return super.add(param);
    }

    @Override
    public List<QuestionAbilityRelateDto> listAllByArbitrarilyParameters(QuestionAbilityRelateParam param) {
        Example example = new Example(QuestionAbilityRelateEntity.class);
        Example.Criteria criteria = example.createCriteria().andEqualTo("deleteMark", false);
        // A null or 0 questionId adds no single-question filter. When it is set together with an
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
        // 0 for abilityId or source means unset, so neither condition is added in that case.
        if (param.getAbilityId() != 0) {
            criteria.andEqualTo("abilityId", param.getAbilityId());
        }
        if (param.getSource() != 0) {
            criteria.andEqualTo("source", param.getSource());
        }
        List<QuestionAbilityRelateDto> result = new ArrayList<>();
        for (QuestionAbilityRelateEntity row : mapper.selectByExample(example)) {
            QuestionAbilityRelateDto dto = toDto(row);
            // Each row costs one name lookup through the structure service.
            dto.setName(abilityMethodStructureBaseService.getName(row.getAbilityId()));
            result.add(dto);
        }
        return result;
    }

    @Override
    public List<QuestionAbilityDto> getQuestionAbility(long workId) {
        List<QuestionAbilityDto> result = new ArrayList<>();
        List<Long> questionIds = new ArrayList<>();
        // A question can appear in several relate rows of the work. The contains check keeps only
        // its first occurrence, so the ids follow the work's order without repeats.
        for (QuestionRelateDto relate : questionRelateBaseService.getAllQuestionRelateDtosByWorkId(workId)) {
            if (!questionIds.contains(relate.getQuestionId())) {
                questionIds.add(relate.getQuestionId());
            }
        }
        if (questionIds.isEmpty()) {
            return result;
        }
        QuestionAbilityRelateParam abilityParam = new QuestionAbilityRelateParam();
        abilityParam.setQuestionIdList(questionIds);
        Map<Long, List<String>> abilities = new LinkedHashMap<>();
        // Names are grouped per question. Each list keeps the query's row order, and the map keeps
        // first-seen order.
        for (QuestionAbilityRelateDto dto : listAllByArbitrarilyParameters(abilityParam)) {
            abilities.computeIfAbsent(dto.getQuestionId(), k -> new ArrayList<>()).add(dto.getName());
        }
        QuestionMethodRelateParam methodParam = new QuestionMethodRelateParam();
        methodParam.setQuestionIdList(questionIds);
        Map<Long, List<String>> methods = new LinkedHashMap<>();
        for (QuestionMethodRelateDto dto : questionMethodRelateBaseService.listAllByArbitrarilyParameters(methodParam)) {
            methods.computeIfAbsent(dto.getQuestionId(), k -> new ArrayList<>()).add(dto.getName());
        }
        // The loop walks questionIds rather than the maps, so the result follows the work's order.
        // A question with neither abilities nor methods is left out. A question with only methods
        // still appears, with an empty subject ability.
        for (Long questionId : questionIds) {
            if (!abilities.containsKey(questionId) && !methods.containsKey(questionId)) {
                continue;
            }
            QuestionAbilityDto dto = new QuestionAbilityDto();
            dto.setQuestionId(questionId);
            dto.setSubjectAbility(join(abilities.get(questionId)));
            dto.setInvestigationAbility(join(methods.get(questionId)));
            result.add(dto);
        }
        return result;
    }

    /**
     * A null list gives "". Null names, empty names and repeats are dropped while first-seen order
     * is kept. For example, ["Reasoning", null, "Reasoning", "Modelling"] becomes
     * "Reasoning,Modelling".
     */
    private static String join(List<String> names) {
        if (names == null) {
            return "";
        }
        List<String> present = new ArrayList<>();
        for (String name : names) {
            if (name != null && !name.isEmpty() && !present.contains(name)) {
                present.add(name);
            }
        }
        return String.join(",", present);
    }
}
