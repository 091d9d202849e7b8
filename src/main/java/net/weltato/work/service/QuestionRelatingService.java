/*
 * Links questions to their relation records in five dimensions: knowledge points, third-party
 * (Youdao) knowledge, abilities, methods and diagnostic labels. Lookups by filter gather question
 * ids from each dimension and pass them to questionBizService for detail DTOs. Lookups by question
 * ids gather every relation of each dimension into one map. Third-party relations get a second
 * query that joins knowledge rows onto them by id. The class keeps no state beyond its injected
 * services.
 */
package net.weltato.work.service;

import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.weltato.base.pquestion.dto.PersonKnowledgeRelateDto;
import net.weltato.base.pquestion.param.PersonKnowledgeRelateParam;
import net.weltato.base.pquestion.service.IPersonKnowledgeRelateBaseService;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.service.IQuestionRelateBaseService;
import net.weltato.common.question.dto.LabelRelatesDto;
import net.weltato.common.question.dto.QuestionAbilityRelateDto;
import net.weltato.common.question.dto.QuestionMethodRelateDto;
import net.weltato.common.question.param.LabelRelateParam;
import net.weltato.common.question.param.QuestionAbilityRelateParam;
import net.weltato.common.question.param.QuestionMethodRelateParam;
import net.weltato.common.question.service.IQuestionAbilityRelateBaseService;
import net.weltato.common.question.service.IQuestionMethodRelateBaseService;
import net.weltato.common.question.service.LabelRelateBaseService;
import net.weltato.integration.dto.CqiKnowledgeRelateDto;
import net.weltato.integration.dto.ThirdpartyKnowledgeDto;
import net.weltato.integration.enums.ThirdpartTypeEnum;
import net.weltato.integration.service.ICqiKnowledgeRelateBaseService;
import net.weltato.integration.service.IThirdpartyKnowledgeBaseService;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.param.QuestionRelatingParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class QuestionRelatingService implements IQuestionRelatingService {
    @Autowired
    private IPersonKnowledgeRelateBaseService personKnowledgeRelateBaseService;
    @Autowired
    private ICqiKnowledgeRelateBaseService cqiKnowledgeRelateBaseService;
    @Autowired
    private IQuestionAbilityRelateBaseService questionAbilityRelateBaseService;
    @Autowired
    private IQuestionMethodRelateBaseService questionMethodRelateBaseService;
    @Autowired
    private LabelRelateBaseService labelRelateBaseService;
    @Autowired
    private IQuestionRelateBaseService questionRelateBaseService;
    @Autowired
    private IThirdpartyKnowledgeBaseService thirdpartyKnowledgeBaseService;
    @Autowired
    private IQuestionBizService questionBizService;

    /**
     * All relation rows of the work are loaded unpaged and converted in one call;
     * getCutQuestionListByWorkId is the paged counterpart.
     */
    public List<QuestionCommonDetailDto> getQuestionListByWorkId(long workId) {
        List<QuestionRelateDto> questionRelateDtos = questionRelateBaseService.getAllQuestionRelateDtosByWorkId(workId);
        return questionBizService.getQuestionCommonDetailDtos(questionRelateDtos);
    }

    public List<QuestionCommonDetailDto> getQuestionListByKAML(QuestionRelatingParam param) {
        // Ids may repeat when a question matches more than one filter, and the same source is
        // passed on to the detail lookup.
        List<Long> questionIds = getQuestionIdsByKAML(param.getSource(), param.getKnowledgeCode(), param.getAbilityId(), param.getMethodId(),param.getLabelCode());
        return questionBizService.getQuestionCommonDetailDtos(questionIds, param.getSource());
    }

    public Map<String, Object> getKAMLByQuestionId(int source, List<Long> questionIds) {
        // Each key holds the relation list for the given ids. The third-party entry always uses
        // the Youdao type and ignores source, while the other four are filtered by source.
        Map<String, Object> map = new HashMap<>();

        //1.下发知识点
        List<PersonKnowledgeRelateDto> knowledge = getKnowledgeByIds(source, questionIds);
        map.put("knowledge", knowledge);
        //2.有道题目知识点
        List<CqiKnowledgeRelateDto> thirdpartyKnowledges = getThirdpartyKnowledge(ThirdpartTypeEnum.YOUDAO_QUESTION.getIntKey(), questionIds);
        map.put("thirdpartyKnowledge", thirdpartyKnowledges);
        //3.能力点
        List<QuestionAbilityRelateDto> ability = getAbilityByIds(source, questionIds);
        map.put("ability", ability);
        //4.方法点
        List<QuestionMethodRelateDto> method = getMethodByIds(source, questionIds);
        map.put("method", method);
        //5.学情诊断标签
        List<LabelRelatesDto> label = getLabelByIds(source, questionIds);
        map.put("label", label);
        return map;
    }

    /**
     * Gives the same Youdao relations as getKAMLByQuestionId for a single question, reduced to
     * their knowledge rows. distinct drops repeats by the DTO's equals, so two relations to one
     * knowledge row yield one entry.
     */
    public List<ThirdpartyKnowledgeDto> queryYoudaoKonwledge(Long questionId) {
        List<CqiKnowledgeRelateDto> thirdpartyKnowledges = getThirdpartyKnowledge(ThirdpartTypeEnum.YOUDAO_QUESTION.getIntKey(), Arrays.asList(questionId));
        if (Util.isEmpty(thirdpartyKnowledges)) {
            // Returns the shared immutable empty list, so callers must not add to it.
            return Collections.EMPTY_LIST;
        }
        return thirdpartyKnowledges.stream().map(p -> p.getThirdknowledgeDto()).distinct().collect(Collectors.toList());
    }

    /**
     * Filters are combined as a union by concatenation, not an intersection. Ids are appended in
     * the order knowledge, ability, method, label, and a question matching two filters appears
     * twice. For example, knowledge matching [1, 2] and ability matching [2, 3] give [1, 2, 2, 3].
     * A blank code or an id of zero or less skips that dimension, and with every filter skipped
     * the list is empty.
     */
    private List<Long> getQuestionIdsByKAML(int source, String knowledgeCode, long abilityId, long methodId, String labelCode) {
        List<Long> questionIds = CollectionUtil.list();
        // No question id list is given here, only the code and source.
        List<PersonKnowledgeRelateDto> knowledge = getKnowledge(source, knowledgeCode, null);
        if (!Util.isEmpty(knowledge)) {
            //抽取问题id
            questionIds.addAll(knowledge.parallelStream().map(p -> p.getQuestionId()).collect(Collectors.toList()));
        }
        List<QuestionAbilityRelateDto> ability = getAbility(source, abilityId, null);
        if (!Util.isEmpty(ability)) {
            //抽取问题id
            questionIds.addAll(ability.parallelStream().map(p -> p.getQuestionId()).collect(Collectors.toList()));
        }
        List<QuestionMethodRelateDto> method = getMethod(source, methodId, null);
        if (!Util.isEmpty(method)) {
            //抽取问题id
            questionIds.addAll(method.parallelStream().map(p -> p.getQuestionId()).collect(Collectors.toList()));
        }
        List<LabelRelatesDto> label = getLabel(source, labelCode, null);
        if (!Util.isEmpty(label)) {
            //抽取问题id
            questionIds.addAll(label.parallelStream().map(p -> p.getQuestionId()).collect(Collectors.toList()));
        }
        return questionIds;
    }

    /**
     * A null return, rather than an empty list, marks a label filter that was not set.
     */
    private List<LabelRelatesDto> getLabel(int source, String labelCode, List<Long> questionIds) {
        if (Util.isEmpty(labelCode)) {
            return null;
        }
        LabelRelateParam param = new LabelRelateParam();
        param.setLabelCode(labelCode);
        param.setQuestionIdList(questionIds);
        // The source goes into the table name field here, whereas the other relation params take
        // it through setSource.
        param.setTableName(source);
        return labelRelateBaseService.listAllByArbitrarilyParameters(param);
    }

    /**
     * Unlike getLabel, no label code is set, so the only filters are the question ids and source.
     */
    private List<LabelRelatesDto> getLabelByIds(int source, List<Long> questionIds) {
        LabelRelateParam param = new LabelRelateParam();
        param.setQuestionIdList(questionIds);
        param.setTableName(source);
        return labelRelateBaseService.listAllByArbitrarilyParameters(param);
    }

    /**
     * Relations are fetched first, then the knowledge rows for all their thirdpartyIds in one
     * call, and each relation gets its row attached in place. The same list is returned, and an
     * empty result skips the second query.
     */
    private List<CqiKnowledgeRelateDto> getThirdpartyKnowledge(int thirdpartyType, List<Long> questionIds) {
        List<CqiKnowledgeRelateDto> list = cqiKnowledgeRelateBaseService.listByQuestions(questionIds, thirdpartyType);
        if (!Util.isEmpty(list)) {
            List<String> thirdpartyIds = list.stream().map(p -> p.getThirdpartyId()).collect(Collectors.toList());
            // These rows are indexed below, and Collectors.toMap throws IllegalStateException if
            // two of them share an id.
            List<ThirdpartyKnowledgeDto> knowledgeDtos = thirdpartyKnowledgeBaseService.listByIds(thirdpartyIds);
            // keyed by the string form of the id so it matches the relation's thirdpartyId
            Map<String, ThirdpartyKnowledgeDto> map = knowledgeDtos.stream().collect(Collectors.toMap(p -> String.valueOf(p.getId()), p -> p));
            for (CqiKnowledgeRelateDto cqiKnowledgeRelateDto : list) {
                // A relation whose thirdpartyId has no knowledge row gets null rather than being
                // removed.
                cqiKnowledgeRelateDto.setThirdknowledgeDto(map.getOrDefault(cqiKnowledgeRelateDto.getThirdpartyId(), null));
            }
        }
        return list;
    }

    /**
     * Returns all knowledge relations of the given questions under the source, with no knowledge
     * code filter.
     */
    private List<PersonKnowledgeRelateDto> getKnowledgeByIds(int source, List<Long> questionIds) {
        PersonKnowledgeRelateParam param = new PersonKnowledgeRelateParam();
        param.setSource(source);
        param.setQuestionIdList(questionIds);
        return personKnowledgeRelateBaseService.listAllByArbitrarilyParameters(param);
    }

    private List<PersonKnowledgeRelateDto> getKnowledge(int source, String knowledgeCode, List<Long> questionIds) {
        // A blank code returns null, telling getQuestionIdsByKAML to skip the knowledge dimension.
        if (Util.isEmpty(knowledgeCode)) {
            return null;
        }
        PersonKnowledgeRelateParam param = new PersonKnowledgeRelateParam();
        param.setSource(source);
        param.setKnowledgeCode(knowledgeCode);
        param.setQuestionIdList(questionIds);
        return personKnowledgeRelateBaseService.listAllByArbitrarilyParameters(param);
    }

    /**
     * Returns all ability relations of the given questions under the source.
     */
    private List<QuestionAbilityRelateDto> getAbilityByIds(int source, List<Long> questionIds) {
        QuestionAbilityRelateParam param = new QuestionAbilityRelateParam();
        param.setSource(source);
        param.setQuestionIdList(questionIds);
        return questionAbilityRelateBaseService.listAllByArbitrarilyParameters(param);
    }

    private List<QuestionAbilityRelateDto> getAbility(int source, long abilityId, List<Long> questionIds) {
        // Ids of zero or less mean the filter is unset; for example, abilityId 0 returns null
        // without a query.
        if (abilityId <= 0) {
            return null;
        }
        QuestionAbilityRelateParam param = new QuestionAbilityRelateParam();
        param.setSource(source);
        param.setAbilityId(abilityId);
        param.setQuestionIdList(questionIds);
        return questionAbilityRelateBaseService.listAllByArbitrarilyParameters(param);
    }

    /**
     * Returns all method relations of the given questions under the source.
     */
    private List<QuestionMethodRelateDto> getMethodByIds(int source, List<Long> questionIds) {
        QuestionMethodRelateParam param = new QuestionMethodRelateParam();
        param.setSource(source);
        param.setQuestionIdList(questionIds);
        return questionMethodRelateBaseService.listAllByArbitrarilyParameters(param);
    }

    private List<QuestionMethodRelateDto> getMethod(int source, long methodId, List<Long> questionIds) {
        // Same rule as getAbility: a methodId of zero or less returns null without a query.
        if (methodId <= 0) {
            return null;
        }
        QuestionMethodRelateParam param = new QuestionMethodRelateParam();
        param.setSource(source);
        param.setMethodId(methodId);
        param.setQuestionIdList(questionIds);
        return questionMethodRelateBaseService.listAllByArbitrarilyParameters(param);
    }

    /**
     * Paged form of getQuestionListByWorkId: only the page's slice of the work's questions.
     */
    public List<QuestionCommonDetailDto> getCutQuestionListByWorkId(long workId, Page page) {
        // Page is passed to the V2 relation query, so only that slice of relations is converted to
        // details.
        List<QuestionRelateDto> questionRelateDtos = questionRelateBaseService.getAllQuestionRelateDtosByWorkIdV2(workId, page);
        return questionBizService.getQuestionCommonDetailDtos(questionRelateDtos);
    }

    /**
     * The question's third-party knowledge relations of the given question-bank type (Youdao when
     * none is given), each with its knowledge row; empty for no question.
     */
    public List<CqiKnowledgeRelateDto> getThirdpartyKnowledges(Long questionId, Integer serverType, long releaseId) {
        // Returns a new empty list, unlike the shared immutable one from queryYoudaoKonwledge.
        if (Util.isEmpty(questionId)) {
            return CollectionUtil.list();
        }
        // An absent serverType falls back to the Youdao key. Any given value is passed through as
        // the type without being checked against ThirdpartTypeEnum.
        int thirdpartyType = Util.isEmpty(serverType) ? ThirdpartTypeEnum.YOUDAO_QUESTION.getIntKey() : serverType;
        return getThirdpartyKnowledge(thirdpartyType, Arrays.asList(questionId));
    }
}
