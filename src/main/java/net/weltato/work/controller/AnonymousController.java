/*
 * Groups endpoints under work/anon/ that delegate to the assignment, question ability-method and
 * wrong-work services without reading a session user. One endpoint fills the
 * question-to-ability/method table for a day range. Two others read answer records and student
 * task details for an assignment sheet, one lists work paths, and one returns the current week's
 * time range.
 */
package net.weltato.work.controller;

import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;
import com.we.core.web.annotation.Pagination;

import net.weltato.assignmentsheet.param.AssignSheetAnswerQueryParam;
import net.weltato.work.form.ReleaseWorkBizDetailForm;
import net.weltato.work.form.WorkBizDetailForm;
import net.weltato.work.service.IAssignmentBizService;
import net.weltato.work.service.IQuestionAbilityMethodBizService;
import net.weltato.work.service.IWrongWorkService;
import net.weltato.zhl.cloud.resource.service.IResourceService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("work/anon/")
public class AnonymousController {
	
	@Autowired
	private IAssignmentBizService assignmentBizService;


	@Autowired
	private IResourceService resourceService;
	
	@Autowired
	IQuestionAbilityMethodBizService questionAbilityMethodBizService;
	
	@Autowired
	private IWrongWorkService wrongWorkService;
	
	/**
	 * 按照指定时间填写题-能力方法表。
	 * @param startDay yyyy-MM-dd
	 * @param endDay yyyy-MM-dd
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value="/question/fill-KAM", method = RequestMethod.GET)
	public Object fillQuestionKAM(String startDay, String endDay) {
		// Both days are required, and an empty value for either raises a parameter exception
		// before any table work starts.
		if(Util.isEmpty(startDay) || Util.isEmpty(endDay) ){
			throw ExceptionUtil.pEx("请指定开始startDay、结束日期endDay");
		}
		// Turns the day bounds into full-day timestamps: startDay gets 00:00:00 and endDay gets
		// 23:59:59. Records from anywhere in the end day therefore fall inside the range.
		questionAbilityMethodBizService.add(startDay.concat(" 00:00:00"), endDay.concat(" 23:59:59"));
		// The service call's result is not used, so callers get the fixed text once it returns
		// without throwing.
		return "success";
	}
	
	/**
	 * 获取作业本单个task的做题记录
	 * @param form
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value="/assignmentsheet/query-answer", method = RequestMethod.POST)
	public Object queryAnswer(@RequestBody AssignSheetAnswerQueryParam form) {
		return assignmentBizService.queryAnswer(form);
	}

	@ResponseBody
	@Pagination
	@RequestMapping(value="/assignmentsheet/detai-student-work-task", method = RequestMethod.POST)
	public Object detailStudentWork(@RequestBody ReleaseWorkBizDetailForm form) {
		return assignmentBizService.detailStudentWork(form);
	}
	
	@ResponseBody
	@Pagination
	@RequestMapping(value="/assignmentsheet/list-path-work", method = RequestMethod.POST)
	public Object listPathWork(@RequestBody WorkBizDetailForm form) {
		return assignmentBizService.listPath(form);
	}
	
	
	/**
	 * 获取周时间范围
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value="/week-time-range", method = RequestMethod.GET)
	public Object getWeekTime() {
		// The range is computed entirely by the wrong-work service, and this endpoint takes no
		// input.
		return wrongWorkService.getWeekRangeDto();
	}
}
