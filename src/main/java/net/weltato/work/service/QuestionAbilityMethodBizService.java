/*
 * Pulls question contrast records for a time range, loads each record's backed-up third-party
 * JSON, and reads an ability id, an analysis-method id and knowledge codes from it. Knowledge
 * codes are mapped to navigation codes before use. The private helpers addQa, addQm and addQk each
 * build the list of the question id plus its child ids. They skip ids that already hold the link
 * and add the rest. The values found for one record decide which helpers run for it, and each
 * helper runs at most once per record.
 */
package net.weltato.work.service;

import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import net.weltato.base.pquestion.dto.PersonKnowledgeRelateDto;
import net.weltato.base.pquestion.param.PersonKnowledgeRelateAddParam;
import net.weltato.base.pquestion.param.PersonKnowledgeRelateParam;
import net.weltato.base.pquestion.service.IPersonKnowledgeRelateBaseService;
import net.weltato.common.question.dto.QuestionAbilityRelateDto;
import net.weltato.common.question.dto.QuestionMethodRelateDto;
import net.weltato.common.question.param.QuestionAbilityRelateAddParam;
import net.weltato.common.question.param.QuestionAbilityRelateParam;
import net.weltato.common.question.param.QuestionMethodRelateAddParam;
import net.weltato.common.question.param.QuestionMethodRelateParam;
import net.weltato.common.question.service.CqiKnowledgeContrastBaseService;
import net.weltato.common.question.service.IQuestionAbilityRelateBaseService;
import net.weltato.common.question.service.IQuestionMethodRelateBaseService;
import net.weltato.common.question.service.IQuestionService;
import net.weltato.integration.entity.NavigationContrastEntity;
import net.weltato.integration.entity.QuestionBackupEntity;
import net.weltato.integration.entity.QuestionContrastEntity;
import net.weltato.integration.service.QuestionBackupBaseService;
import net.weltato.integration.service.QuestionContrastBaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Because the transaction is declared on the class, a call to add through the Spring proxy runs in
 * one transaction by default. A runtime exception such as a NumberFormatException for any record
 * rolls back the links already written for earlier records in the range.
 */
@Service
@Transactional
public class QuestionAbilityMethodBizService implements IQuestionAbilityMethodBizService{

    /**
     * Supplies the contrast records that pair a local question id with a third-party id.
     */
    @Autowired
    QuestionContrastBaseService questionContrastBaseService;
    /**
     * Holds the raw third-party JSON for each third-party id.
     */
    @Autowired
    QuestionBackupBaseService questionBackupBaseService;
    /**
     * Maps third-party knowledge codes to navigation codes.
     */
    @Autowired
    CqiKnowledgeContrastBaseService cqiKnowledgeContrastBaseService;

    @Autowired
    private IQuestionAbilityRelateBaseService questionAbilityRelateBaseService;

    @Autowired
    private IQuestionMethodRelateBaseService questionMethodRelateBaseService;

    @Autowired
    private IPersonKnowledgeRelateBaseService personKnowledgeRelateBaseService;

    /**
     * Used only to fetch the child ids that every link is copied to.
     */
    @Autowired
    private IQuestionService questionBaseService;

    /**
     * Copies ability, analysis-method and knowledge-point links from the backed-up third-party
     * question JSON onto each contrasted question and its children.
     */
    public void add(String beginTime, String endTime) {
        // The two time strings are passed through unchanged. An empty result means the loop body
        // never runs and nothing is written.
        List<QuestionContrastEntity> questionContrastDtos = questionContrastBaseService.queryContrastRecord(beginTime, endTime);
        for (QuestionContrastEntity qc: questionContrastDtos
             ) {
            // thirdpartyId must be numeric. A NumberFormatException here ends the whole run, not
            // just this record.
            QuestionBackupEntity byPro = questionBackupBaseService.getByPro(Long.parseLong(qc.getThirdpartyId()), 2);
            //云盘能力结构ID
            Object abilityStructure=null;
            //云盘分析方法
            Object analyticMethod=null;
            //云盘知识点ID集合(记录)
            List<String> knowledgePointIdList = CollectionUtil.list();

            // The backup lookup comes before this check, so a record with no backup costs one
            // query and then adds no links.
            if(Util.isEmpty(byPro)){continue;}

            String content = byPro.getContent();
            // The content must be a JSON object, because it is cast to a map.
            HashMap hashMap = (HashMap) JsonUtil.fromJson(content, HashMap.class);
            // The fields are found either under a "Question" object or at the top level of the
            // content.
            Object question = hashMap.get("Question");
            if(!Util.isEmpty(question)){
                // The nested value is written back to JSON and parsed again so that it can be read
                // as a HashMap whatever type the first parse produced for it.
                HashMap hashMapQuestion = (HashMap) JsonUtil.fromJson(JsonUtil.toJson(question), HashMap.class);
                abilityStructure = hashMapQuestion.get("AbilityStructure");
                analyticMethod = hashMapQuestion.get("AnalyticMethod");
                // Under "Question", KnowledgePointId is treated as a single code, and "0" has no
                // special meaning here.
                Object knowledgePointId = hashMapQuestion.get("KnowledgePointId");
                // Only the first navigation mapping of a code is kept.
                List<NavigationContrastEntity> navigationContrastEntities = knowledgePointId == null ? null : cqiKnowledgeContrastBaseService.queryContrastByThirdpartyCode(knowledgePointId.toString());
                if(!Util.isEmpty(navigationContrastEntities)){
                    knowledgePointIdList.add(navigationContrastEntities.get(0).getNavigationCode());
                }
            }else {
                abilityStructure = hashMap.get("AbilityStructure");
                analyticMethod = hashMap.get("AnalyticMethod");
                Object knowledgePointId = hashMap.get("KnowledgePointId");
                // At the top level, a KnowledgePointId of "0" means the codes are in
                // KnowledgePointIds. Any other value adds no knowledge points.
                if(!Util.isEmpty(knowledgePointId) && "0".equals(knowledgePointId.toString())){
                    Object knowledgePointIds = hashMap.get("KnowledgePointIds");
                    // The same JSON round trip turns the parsed array into a List. Each element is
                    // mapped separately, and codes with no navigation mapping are dropped. For
                    // example, ["K1","K2"] with only K1 mapped yields one navigation code.
                    List list = (List) JsonUtil.fromJson(JsonUtil.toJson(knowledgePointIds), List.class);
                    for (int i = 0; i <list.size() ; i++) {
                        List<NavigationContrastEntity> navigationContrastEntities = cqiKnowledgeContrastBaseService.queryContrastByThirdpartyCode(list.get(i).toString());
                        if(!Util.isEmpty(navigationContrastEntities)){
                            knowledgePointIdList.add(navigationContrastEntities.get(0).getNavigationCode());
                        }
                    }
                }
            }
            // The children are looked up only after parsing, so records that give nothing to link
            // still cost this query.
            long questionId = qc.getQuestionId();
            // Every link written below goes to the question and to each of its child ids.
            List<Long> childIds = questionBaseService.getChildrenIdWithOrder(questionId);

            // The three writes are independent. A record that carries only AnalyticMethod gets
            // method links and nothing else.
            if(!Util.isEmpty(abilityStructure)){
                // AbilityStructure and AnalyticMethod must parse as long.
                addQa(questionId,childIds,Long.parseLong(abilityStructure.toString()));
            }

            if(!Util.isEmpty(analyticMethod)) {
                addQm(questionId, childIds, Long.parseLong(analyticMethod.toString()));
            }

            // The list can hold the same navigation code more than once when several third-party
            // codes map to it. addQk removes those repeats.
            if(!Util.isEmpty(knowledgePointIdList)) {
                addQk(questionId, childIds, knowledgePointIdList);
            }
        }
    }

    /**
     * Adds the link only for ids that do not already have it, so running the same range again adds
     * no duplicates.
     */
    private void addQa(long questionId, List<Long> childIds, long abilityStructure) {
        // The parent id comes first, then the children in the order returned. For example,
        // question 10 with children [11, 12] gives [10, 11, 12].
        List<Long> ids = new ArrayList<>();
        ids.add(questionId);
        if(!Util.isEmpty(childIds)){
            ids.addAll(childIds);
        }
        QuestionAbilityRelateParam questionAbilityRelateParam=null;
        for (Long id: ids
             ) {
            questionAbilityRelateParam = new QuestionAbilityRelateParam();
            questionAbilityRelateParam.setQuestionId(id);
            questionAbilityRelateParam.setAbilityId(abilityStructure);
            // The existence check matches both the question and the ability. A link from the same
            // id to a different ability does not block this one.
            List<QuestionAbilityRelateDto> questionAbilityRelateDtos = questionAbilityRelateBaseService.listAllByArbitrarilyParameters(questionAbilityRelateParam);
            if(!Util.isEmpty(questionAbilityRelateDtos)){continue;}

            QuestionAbilityRelateAddParam questionAbilityRelateAddParam = new QuestionAbilityRelateAddParam();
            questionAbilityRelateAddParam.setQuestionId(id);
            questionAbilityRelateAddParam.setAbilityId(abilityStructure);
            // All three link types are written with source 2.
            questionAbilityRelateAddParam.setSource(2);
            questionAbilityRelateBaseService.addOne(questionAbilityRelateAddParam);
        }
    }

    /**
     * Mirrors addQa for analysis methods. The check on the question and method pair for each id
     * makes a rerun add no duplicate method links.
     */
    private void addQm(long questionId, List<Long> childIds, long analyticMethod) {
        List<Long> ids = new ArrayList<>();
        ids.add(questionId);
        if(!Util.isEmpty(childIds)){
            ids.addAll(childIds);
        }
        QuestionMethodRelateParam questionMethodRelateParam =null;
        for (Long id: ids
                ) {
            // A fresh query object is built for each id, so no filter from the previous id carries
            // over.
            questionMethodRelateParam = new QuestionMethodRelateParam();
            questionMethodRelateParam.setQuestionId(id);
            questionMethodRelateParam.setMethodId(analyticMethod);
            List<QuestionMethodRelateDto> questionMethodRelateDtos = questionMethodRelateBaseService.listAllByArbitrarilyParameters(questionMethodRelateParam);
            if(!Util.isEmpty(questionMethodRelateDtos)){continue;}

            QuestionMethodRelateAddParam questionMethodRelateAddParam = new QuestionMethodRelateAddParam();
            questionMethodRelateAddParam.setQuestionId(id);
            questionMethodRelateAddParam.setMethodId(analyticMethod);
            questionMethodRelateAddParam.setSource(2);
            questionMethodRelateBaseService.addOne(questionMethodRelateAddParam);
        }
    }

    /**
     * Duplicate codes are dropped first. An id that already links to any of the codes is skipped
     * completely, so its missing codes are not added.
     */
    private void addQk(long questionId, List<Long> childIds, List<String> knowledgePointIds) {
        // distinct keeps the order of first occurrence, so batch rows follow the order the codes
        // were found in the JSON.
        List<String> knowledgePointIdList = knowledgePointIds.stream().distinct().collect(Collectors.toList());

        List<Long> ids = new ArrayList<>();
        ids.add(questionId);
        if(!Util.isEmpty(childIds)){
            ids.addAll(childIds);
        }
        PersonKnowledgeRelateParam param =null;
        for (Long id: ids
                ) {
            param = new PersonKnowledgeRelateParam();
            param.setQuestionId(id);
            // The query matches this id against the whole list of codes at once, which is why one
            // existing code blocks every code for the id.
            param.setIdList(knowledgePointIdList);
            List<PersonKnowledgeRelateDto> personKnowledgeRelateDtos = personKnowledgeRelateBaseService.listAllByArbitrarilyParameters(param);
            // For example, with codes [A, B] and only A already linked to an id, nothing is added
            // for that id.
            if(!Util.isEmpty(personKnowledgeRelateDtos)){continue;}

            // One row is built per distinct code and sent in a single batch for this id. The list
            // is never empty, because add calls this method only with at least one code.
            List<PersonKnowledgeRelateAddParam> list = CollectionUtil.list();
            PersonKnowledgeRelateAddParam personKnowledgeRelateAddParam =null;
            for (int i = 0; i <knowledgePointIdList.size(); i++) {
                personKnowledgeRelateAddParam = new PersonKnowledgeRelateAddParam();
                personKnowledgeRelateAddParam.setQuestionId(id);
                personKnowledgeRelateAddParam.setKnowledgeCode(knowledgePointIdList.get(i));
                personKnowledgeRelateAddParam.setSource(2);
                //个人题库
                personKnowledgeRelateAddParam.setTfcode("0");
                list.add(personKnowledgeRelateAddParam);
            }

            // The batch is written once per id. A question with two children and three codes
            // results in three addBatch calls of three rows each, unless some ids are skipped
            // above.
            personKnowledgeRelateBaseService.addBatch(list);
        }

    }
}
