/*
 * Reads the question–knowledge relations recorded for a work from the examination statistics
 * service and reshapes them for callers. One method returns the raw list, another groups that list
 * by knowledge code, and a third looks up navigation nodes for a list of codes and groups them by
 * their tfcode.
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

@Service
public class WorkQuestionKnowledgeRelate {

	@Autowired
	private IExaminationStatisBizService examinationStatisBizService;

	@Autowired
	private INavigationService navigationService;


	/**
	 * 获取编号对应知识点和对应试题关系list
	 * @param workId 作业id
	 * @param basketType 知识点分类
	 * @return
	 */
	public List<QuestionKnowledgeRelateResult> getWorkKnowledgeList(long workId, int basketType) {
		List<QuestionKnowledgeRelateResult> workKnowledge = examinationStatisBizService.queryWorkKnowledge(workId,
				basketType);
		return workKnowledge;
	}

	/**
	 * Groups the relations by knowledge code, so a knowledge point linked to three questions maps
	 * to a list of three entries; Collectors.groupingBy throws NullPointerException if any entry
	 * has a null knowledge code.
	 */
	public Map<String,List<QuestionKnowledgeRelateResult>> getNowledgeQuestionMap(long workId, int basketType){
		List<QuestionKnowledgeRelateResult> workKnowledge = getWorkKnowledgeList(workId, basketType);
		Map<String,List<QuestionKnowledgeRelateResult>> knowledgeQuestionList =
				workKnowledge.stream().collect(Collectors.groupingBy(QuestionKnowledgeRelateResult::getKnowledgeCode));
		return knowledgeQuestionList;
	}

	/**
	 * 已知编码查询结点
	 * @param codeList = 知识点编码集合
	 * @return = map key=编码,value=node
	 */
	public Map<String, List<NodeDto>> getKnowledgeNodeListMap(List<String> codeList){
		// queryByCodes takes a String array, so the list is copied into one sized exactly to it;
		// an empty list gives an empty array.
		String[] codes = new String[codeList.size()];
		codeList.toArray(codes);
		List<NodeDto> naviList = navigationService.queryByCodes(codes);
		// Only returned nodes create keys, so a requested code with no matching node is absent
		// from the map rather than mapped to an empty list.
		return naviList.stream().collect(Collectors.groupingBy(NodeDto::getTfcode));
	}
}
