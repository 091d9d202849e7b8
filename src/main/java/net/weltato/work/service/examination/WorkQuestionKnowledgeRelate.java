/*
 * Gives knowledge-point views of a work: it takes the work's knowledge relations from the
 * examination statistics service, can regroup them by knowledge code, and can resolve codes to
 * navigation nodes.
 */
package net.weltato.work.service.examination;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.weltato.business.exercise.dto.NodeDto;
import net.weltato.business.exercise.service.INavigationService;
import net.weltato.work.dto.question.QuestionKnowledgeRelateResult;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 试卷涉及知识点
 */
@Service
public class WorkQuestionKnowledgeRelate {
    @Autowired
    private IExaminationStatisBizService examinationStatisBizService;

    @Autowired
    private INavigationService navigationService;

    /**
     * 获取试卷涉及知识点
     * @param workId
     * @return
     */
    public List<QuestionKnowledgeRelateResult> getWorkKnowledgeList(long workId) {
        List<QuestionKnowledgeRelateResult> workKnowledge = examinationStatisBizService.queryWorkKnowledge(workId);
        return workKnowledge;
    }

    /**
     * 获取知识点小题的Map
     * @param workId
     * @return
     */
    public Map<String, List<QuestionKnowledgeRelateResult>> getNowledgeQuestionMap(long workId){
        List<QuestionKnowledgeRelateResult> workKnowledge = getWorkKnowledgeList(workId);
        // Groups relation rows under their knowledge code, so each code lists every question it
        // covers; groupingBy throws NullPointerException on a null code.
        Map<String, List<QuestionKnowledgeRelateResult>> knowledgeQuestionList = workKnowledge.stream().collect(Collectors.groupingBy(QuestionKnowledgeRelateResult::getKnowledgeCode));
        return knowledgeQuestionList;
    }

    /**
     * 获取试卷设计的知识点列表
     * @param codeList
     * @return
     */
    public Map<String, List<NodeDto>> getKnowledgeNodeListMap(List<String> codeList) {
        // Copies the codes into an array for queryByCodes and groups returned nodes by tfcode; one
        // code may map to several nodes.
        String[] codes = new String[codeList.size()];
        codeList.toArray(codes);
        List<NodeDto> naviList = navigationService.queryByCodes(codes);

        return naviList.stream().collect(Collectors.groupingBy(NodeDto::getTfcode));
    }
}
