/*
 * Serves HTTP endpoints under /work/feedback for managing feedback types and feedback records, and
 * each handler delegates to IFeedbackBizService. Query handlers return the service result
 * directly. Add, delete and preview handlers return the fixed string "成功" once the service call
 * returns, and any exception from the service propagates instead.
 */
package net.weltato.work.controller.feedback;

import com.we.base.feedback.param.FeedbackRecordAddParam;
import com.we.base.feedback.param.FeedbackRecordArbitrarilyParam;
import com.we.base.feedback.param.FeedbackRecordUpdateParam;
import com.we.base.feedback.param.FeedbackTypeAddParam;
import com.we.base.feedback.param.FeedbackTypeArbitrarilyParam;
import com.we.core.db.page.Page;
import com.we.core.web.annotation.Pagination;

import net.weltato.work.service.feedback.IFeedbackBizService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/work/feedback")
public class FeedbackController{

	/**
	 * Every endpoint in this controller goes through this one business service.
	 */
	@Autowired
	private IFeedbackBizService feedbackBizService;
	/**
	 * 查询反馈类型列表
	 */
	@ResponseBody
	@RequestMapping(value = "/list-feedback-type",method = RequestMethod.GET)
	public Object listFeedbackType(FeedbackTypeArbitrarilyParam form) {
		return feedbackBizService.listFeedbackType(form);
	}
	
	/**
	 * 查询父类反馈类型列表
	 */
	@ResponseBody
	@RequestMapping(value = "/list-feedback-parent-type",method = RequestMethod.GET)
	public Object listFeedbackParentType(FeedbackTypeArbitrarilyParam form) {
		// Calls the same service method as list-feedback-type, so any restriction to parent types
		// has to come from the fields of the bound form.
		return feedbackBizService.listFeedbackType(form);
	}
	
	/**
	 * 新增反馈类型
	 */
	@ResponseBody
	@RequestMapping(value = "/add-feedback-type",method = RequestMethod.POST)
	public Object addFeedbackType(@RequestBody FeedbackTypeAddParam form) {
		feedbackBizService.addFeedbackType(form);
		// The new type is not returned, only a fixed success string.
		return "成功";
	}

	/**
	 * 查询反馈记录列表
	 */
	@ResponseBody
	@Pagination
	@RequestMapping(value = "/list-feedback-record",method = RequestMethod.GET)
	public Object listPageFeedbackRecord(FeedbackRecordArbitrarilyParam form,Page page) {
		// The bound Page is passed to the service, which returns the matching records page by
		// page.
		return feedbackBizService.listPageFeedbackRecord(form,page);
	}	
	
	/**
	 * 新增反馈记录
	 */
	@ResponseBody
	@RequestMapping(value = "/add-feedback-record",method = RequestMethod.POST)
	public Object addFeedbackRecord(@RequestBody FeedbackRecordAddParam form) {
		feedbackBizService.addFeedbackRecord(form);
		return "成功";
	}
	
	/**
	 * 删除反馈记录
	 */
	@ResponseBody
	@RequestMapping(value = "/del-feedback-record",method = RequestMethod.GET)
	public Object delFeedbackRecord(long id) {
		// The record id is bound from a GET request parameter, so this delete can be triggered by
		// a plain GET.
		feedbackBizService.delFeedbackRecord(id);
		return "成功";
	}
	/**
	 *更改反馈记录预览状态
	 */
	@ResponseBody
	@RequestMapping(value = "/preview-feedback-record",method = RequestMethod.GET)
	public Object previewFeedbackRecord(FeedbackRecordUpdateParam param) {
		// The update parameter is bound from GET query parameters rather than a request body,
		// unlike the add endpoints.
		feedbackBizService.previewFeedbackRecord(param);
		return "成功";
	}
	/**
	 * 查询反馈记录总数
	 */
	@ResponseBody
	@RequestMapping(value = "/list-feedback-count",method = RequestMethod.GET)
	public Object listFeedbackRecordCount(FeedbackRecordArbitrarilyParam form) {
		// Counts records with the same filter form that list-feedback-record uses, so the count
		// can be matched against that list.
		return feedbackBizService.getFeedbackRecordCount(form);
	}
	
}
