/*
 * Maps teacher-facing exam paper operations under /work/examination/paper onto
 * IExaminationPaperBizService: paged listing, copying, downloading and adding to the examination
 * center. Each handler binds its form from query parameters (GET) or a JSON body (POST) and
 * returns the service result as the response body; only the download handler checks its input
 * itself.
 */
package net.weltato.work.controller.examination;

import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.core.web.annotation.Pagination;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.weltato.work.form.examination.WorkExaminactionPaperDownloadParam;
import net.weltato.work.form.examination.WorkExaminationCenterAddParam;
import net.weltato.work.form.examination.WorkExaminationPaperBizListParam;
import net.weltato.work.form.examination.WorkExaminationPaperBizParam;
import net.weltato.work.service.examination.IExaminationPaperBizService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/work/examination/paper")
public class ExaminationPaperController {

	@Autowired
	private IExaminationPaperBizService examinationPaperBizService;

	/**
	 * 分页查询考试卷
	 * 
	 * @param form
	 * @param page
	 * @return
	 */
	@ResponseBody
	@Pagination
	@RequestMapping(value = "/list-teacher-examination-paper", method = RequestMethod.GET)
	public Object list4TeacherExaminationPaper(WorkExaminationPaperBizListParam form, Page page) {

		// The form and page are bound from query parameters, and the page object goes straight to
		// the service.
		return examinationPaperBizService.list4TeacherExaminationPaper(form, page);
	}

	@ResponseBody
	@RequestMapping(value = "/copy-examination-paper", method = RequestMethod.POST)
	public Object copyExaminationPaper(@RequestBody WorkExaminationPaperBizParam form) {

		// Unlike the export endpoints, this body has no @Valid, so no bean validation runs before
		// the call.
		return examinationPaperBizService.copyExaminationPaper(form);
	}

	@RequestMapping(value = "/down-examination-paper", method = RequestMethod.GET)
	@ResponseBody
	public Object downloadExaminationPaper(WorkExaminactionPaperDownloadParam form, HttpServletRequest request,
			HttpServletResponse response) {
		// The work id is checked before the paper type id, so a request missing both reports only
		// the work id; each failure is thrown as a business exception with a user-facing message.
		if (Util.isEmpty(form.getWorkId())) {
			throw ExceptionUtil.bEx("请指定试卷id");
		}
		if (Util.isEmpty(form.getPaperTypeId())) {
			throw ExceptionUtil.bEx("请指定试卷的下载类型");
		}
		// The raw request and response are passed through so the service can work with the servlet
		// exchange.
		return examinationPaperBizService.downloadExaminationPaper(form, request, response);
	}

	@ResponseBody
	@RequestMapping(value = "/add-examination-center", method = RequestMethod.POST)
	public Object addExaminationCenter(@RequestBody WorkExaminationCenterAddParam form) {
		return examinationPaperBizService.addExaminationCenter(form);
	}
}
