/*
 * Finds similar questions for one third-party question by going through the link table and
 * knowledge relations. The third-party id is mapped to platform question ids, those to their
 * third-party knowledge points, and the knowledge points back to every question under them. The
 * starting questions are then removed, the list is capped, and full question details are loaded
 * for what remains.
 */
package net.weltato.integration.service;

import com.we.core.common.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.weltato.common.question.dto.QuestionDetailDto;
import net.weltato.common.question.param.ThirdparySameQueryForm;
import net.weltato.common.question.service.IQuestionService;
import net.weltato.integration.dto.CqiKnowledgeRelateDto;
import net.weltato.integration.entity.QuestionContrastEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 第三方同步题库上的查询
 */
@Service
public class ThirdQuestionAbstractService {

    @Autowired
    private IQuestionContrastBaseService questionContrastBaseService;

    @Autowired
    private CqiKnowledgeRelateBaseService cqiKnowledgeRelateBaseService;

    @Autowired
    private IQuestionService questionBaseService;

    /**
     * 同类题：与第三方题目（form.id）对照的本平台题目所关联的第三方知识点下的其他题目，最多 pageSize 道
     * （pageSize 不大于 0 时不限）。
     */
    public List<QuestionDetailDto> listSameQuestion(ThirdparySameQueryForm form) {
        // With no id there is nothing to look up, so an empty list returns before any query.
        if (Util.isEmpty(form.getId())) {
            return new ArrayList<>();
        }
        List<String> thirdIds = new ArrayList<>();
        thirdIds.add(form.getId());
        List<Long> originIds = questionContrastBaseService.queryThirdAllQuestionContrastRecord(thirdIds, form.getThirdpartyType())
                .stream().map(QuestionContrastEntity::getQuestionId).distinct().collect(Collectors.toList());
        if (originIds.isEmpty()) {
            return new ArrayList<>();
        }
        List<String> knowledgeIds = cqiKnowledgeRelateBaseService.listByQuestions(originIds, form.getThirdpartyType()).stream()
                .map(CqiKnowledgeRelateDto::getThirdpartyId).distinct().collect(Collectors.toList());
        // originIds is filtered out so the source question never appears among its own similar
        // questions.
        List<Long> sameIds = cqiKnowledgeRelateBaseService.listQuestionIdsByKnowledge(knowledgeIds, form.getThirdpartyType()).stream()
                .filter(p -> !originIds.contains(p)).collect(Collectors.toList());
        // For example, pageSize 5 with 12 candidates keeps the first 5, while a pageSize of 0 or
        // less keeps all 12.
        if (form.getPageSize() > 0 && sameIds.size() > form.getPageSize()) {
            sameIds = sameIds.subList(0, form.getPageSize());
        }
        if (sameIds.isEmpty()) {
            return new ArrayList<>();
        }
        // A null contentFinalFlag counts as false.
        return questionBaseService.getQuestionByIds(sameIds, Boolean.TRUE.equals(form.getContentFinalFlag()));
    }
}
