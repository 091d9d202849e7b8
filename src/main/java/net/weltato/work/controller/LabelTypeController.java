/*
 * Serves question label and type lookups under /work/question. Labels by type come from the label
 * base service, while question types and the labels for a type code come from the question
 * service.
 */
package net.weltato.work.controller;

import net.weltato.common.question.param.QuestionTypeForm;
import net.weltato.common.question.service.CqLabelBaseService;
import net.weltato.work.service.IQuestionBizService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/work/question")
public class LabelTypeController {

	@Autowired
	private CqLabelBaseService cqLabelBaseService;

	@Autowired
	private IQuestionBizService questionBizService;

	@ResponseBody
	@GetMapping("/label/list")
	public Object list(String type) {
		return cqLabelBaseService.getByTypeAndExtend(type);
	}

	@ResponseBody
	@PostMapping("/type/list")
	public Object queryQuestionTypeFromZHL(@RequestBody QuestionTypeForm form) {
		return questionBizService.queryQuestionTypeFromZHL(form);
	}

	/**
	 * 根据题目类型code获取标签code
	 * 
	 * @param typeCode
	 * @return
	 */
	@ResponseBody
	@GetMapping("/label/list-with-typecode")
	public Object getLabelCodeByTypeCode(String typeCode) {
		return questionBizService.getLabelCodeByTypeCode(typeCode);
	}

}
