/*
 * Serves the student-side wrong-question endpoints under /work-wrong, covering the listing and
 * detail of wrongs, self-recorded wrongs, error types, enclosures, wrong focus, filing, and score
 * and rate statistics. Every handler delegates to the one injected IWrongBizService. Read handlers
 * return the service's result as the response body. Several write handlers ignore any result and
 * answer with a fixed confirmation string once the call returns. GET handlers bind forms, arrays
 * and plain values from query parameters, and POST handlers read JSON bodies.
 */
package net.weltato.work.controller;

import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.core.web.annotation.Pagination;
import com.we.sso.client.annotation.NotSSo;

import java.util.List;

import net.weltato.work.form.wrong.EnclosureForm;
import net.weltato.work.form.wrong.ErrorTypeBizAddUpdateForm;
import net.weltato.work.form.wrong.ErrorTypeBizListForm;
import net.weltato.work.form.wrong.WrongBizAddUpdateForm;
import net.weltato.work.form.wrong.WrongBizDetailForm;
import net.weltato.work.form.wrong.WrongBizListForm;
import net.weltato.work.service.IWrongBizService;
import net.weltato.wrong.param.WrongFocusForm;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/work-wrong")
public class WrongController {

	/**
	 * This is the same service type the analysis controller uses, and no other field exists here.
	 */
	@Autowired
	private IWrongBizService wrongBizService;

	@ResponseBody
	@RequestMapping(value = "/student-subject-wrongcount", method = RequestMethod.POST)
	public Object studentSubjectWrongcount(@RequestBody WrongBizListForm form) {
		// The POST handlers in this group read the whole WrongBizListForm from the JSON body.
		return wrongBizService.studentSubjectWrongcount(form);
	}

	@ResponseBody
	@RequestMapping(value = "/student-wrong-type-wrongcount", method = RequestMethod.POST)
	public Object studentWrongTypeWrongcount(@RequestBody WrongBizListForm form) {
		return wrongBizService.studentWrongTypeWrongcount(form);
	}
	
	@ResponseBody
	@RequestMapping(value = "/student-error-type-wrongcount", method = RequestMethod.POST)
	public Object studentErrorTypeWrongcount(@RequestBody WrongBizListForm form) {
		return wrongBizService.studentErrorTypeWrongcount(form);
	}
	
	//学生导航错题分布统计
	@ResponseBody
	@RequestMapping(value = "/student-navigation-wrongcount", method = RequestMethod.POST)
	public Object studentNavigationWrongcount(@RequestBody WrongBizListForm form) {
		// The form is handed over as received, and any defaulting of its fields happens in the
		// service.
		return wrongBizService.studentNavigationWrongcount(form);
	}

	@ResponseBody
	@Pagination
	@RequestMapping(value = "/list-student-wrong", method = RequestMethod.GET)
	public Object listStudentWrong(WrongBizListForm form, Page page) {
		// The form is bound from query parameters, and the Page argument is passed to the service
		// next to it.
		return wrongBizService.listStudentWrong(form, page);
	}

	/**
	 * 分页获取学生错题列表(新版)
	 * 
	 * @param form
	 * @param page
	 * @return
	 */
	@ResponseBody
	@Pagination
	@RequestMapping(value = "/list-student-wrongs", method = RequestMethod.GET)
	public Object listStudentWrongs(WrongBizListForm form, Page page) {
		// This has the same binding as list-student-wrong but calls listStudentWrongs, a separate
		// service method.
		return wrongBizService.listStudentWrongs(form, page);
	}

	/**
	 * 获取试卷的出现次数
	 * 
	 * @param form
	 * @return 试卷的出现次数
	 */
	@ResponseBody
	@RequestMapping(value = "/get-occurrenc-number", method = RequestMethod.GET)
	public Object getOccurrencNumber(WrongBizListForm form) {
		// This takes no Page, so the service receives only the filter fields.
		return wrongBizService.getOccurrencNumber(form);
	}

	/**
	 * 分页获取学生错题列表(新版)
	 * 
	 * @param form
	 * @return
	 */
	@ResponseBody
	@Pagination
	@RequestMapping(value = "/list-student-knowledgeCode-wrongs", method = RequestMethod.GET)
	public Object listStudentKnowledgeCodeWrongs(WrongBizListForm form) {
		// Unlike the paged list handlers above, only the form is passed on.
		return wrongBizService.listStudentKnowledgeCodeWrongs(form);
	}

	@ResponseBody
	@RequestMapping(value = "/list-student-system-wrong", method = RequestMethod.GET)
	public Object listStudentSystemWrong(Long[] wrongId) {
		// wrongId binds from repeated query parameters, so ?wrongId=5&wrongId=9 arrives as [5, 9].
		return wrongBizService.listStudentSystemWrong(wrongId);
	}

	@ResponseBody
	@RequestMapping(value = "/list-student-self-wrong", method = RequestMethod.GET)
	public Object listStudentSelfWrong(Long[] wrongId){
		// This has the same array binding as the system-wrong lookup but goes to
		// listStudentSelfWrong.
		return wrongBizService.listStudentSelfWrong(wrongId);
	}

	/**
	 * 分页获取学生自我错题列表
	 * 
	 * @param form
	 * @param page
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/list-student-self-wrongs", method = RequestMethod.GET)
	public Object listStudentSelfWrongs(WrongBizListForm form, Page page){
		// page travels with the form to the service, which does the paging.
		return wrongBizService.listStudentSelfWrongs(form, page);
	}

	@ResponseBody
	@RequestMapping(value = "/list-student-error-type", method = RequestMethod.GET)
	public Object listStudentErrorType(WrongBizListForm form){
		return wrongBizService.listStudentErrorType(form);
	}
	
	@ResponseBody
	@RequestMapping(value = "/list-user-error-number", method = RequestMethod.GET)
	public Object listUserErrorNumber(WrongBizListForm form){
		return wrongBizService.listUserErrorNumber(form);
	}

	/**
	 * 获取学生错题详情(新版)
	 * 
	 * @param form
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/detail-student-wrong", method = RequestMethod.POST)
	public Object detailStudentWrong(@RequestBody WrongBizDetailForm form) {
		// The detail form is read from the JSON body of a POST.
		return wrongBizService.detailStudentWrong(form);
	}

	@ResponseBody
	@RequestMapping(value = "/detail-student-wrongs", method = RequestMethod.POST)
	public Object detailStudentWrongs(@RequestBody WrongBizDetailForm form) {
		return wrongBizService.detailStudentWrongs(form);
	}

	@ResponseBody
	@RequestMapping(value = "/add-update-self-wrong", method = RequestMethod.POST)
	public Object addUpdateSelfWrong(@RequestBody WrongBizAddUpdateForm form){
		// One endpoint serves both adding and updating, and the service's result is returned as
		// the response.
		return wrongBizService.addUpdateSelfWrong(form);
	}
	
	@ResponseBody
	@RequestMapping(value = "/delete-self-wrong", method = RequestMethod.POST)
	public Object deleteSelfWrong(@RequestBody WrongBizAddUpdateForm form){
		wrongBizService.deleteSelfWrong(form);
		// The text is sent only if deleteSelfWrong returns normally, and an exception from it
		// propagates instead.
		return "删除成功";
	}

	@ResponseBody
	@RequestMapping(value = "/list-error-type", method = RequestMethod.GET)
	public Object listErrorType(ErrorTypeBizListForm from){
		// The parameter named from is filled from query parameters.
		return wrongBizService.listErrorType(from);
	}
	
	@ResponseBody
	@RequestMapping(value = "/add-update-error-type", method = RequestMethod.POST)
	public Object addUpdateErrorType(@RequestBody ErrorTypeBizAddUpdateForm form){
		wrongBizService.addUpdateErrorType(form);
		// The service result, if any, is ignored, and the reply is the fixed text once the call
		// returns.
		return "添加更新成功";
	}
	
	@ResponseBody
	@RequestMapping(value = "/delete-error-type", method = RequestMethod.POST)
	public Object deleteErrorType(@RequestBody ErrorTypeBizAddUpdateForm form){
		wrongBizService.deleteErrorType(form);
		return "删除成功";
	}
	
	
	@ResponseBody
	@RequestMapping(value = "/list-enclosure", method = RequestMethod.GET)
	public Object listEnclosure(EnclosureForm from){
		return wrongBizService.listEnclosure(from);
	}
	
	@ResponseBody
	@RequestMapping(value = "/add-update-enclosure", method = RequestMethod.POST)
	public Object addUpdateEnclosure(@RequestBody List<EnclosureForm> listForm){
		// The body must be a JSON array, and each element is bound to an EnclosureForm before the
		// whole list is passed on.
		wrongBizService.addUpdateEnclosure(listForm);
		return "添加更新成功";
	}
	
	@ResponseBody
	@RequestMapping(value = "/delete-enclosure", method = RequestMethod.GET)
	public Object deleteEnclosure(Long[] ids){
		// The ids come from repeated query parameters, so ?ids=4&ids=8 deletes with [4, 8] through
		// a GET request.
		wrongBizService.deleteEnclosure(ids);
		return "删除成功";
	}
	
	
	@ResponseBody
	@RequestMapping(value = "/list-student", method = RequestMethod.GET)
	public Object listStudent(WrongBizListForm form){
		return wrongBizService.listStudent(form);
	}
	
	@ResponseBody
	@RequestMapping(value = "/list-student-wrong-line", method = RequestMethod.GET)
	public Object listStudentWrongLine(WrongBizListForm form){
		return wrongBizService.listStudentWrongLine(form);
	}
	
	
	@ResponseBody
	@RequestMapping(value = "/add-wrong-focus", method = RequestMethod.POST)
	public Object addWrongFocus(@RequestBody WrongFocusForm form){
		wrongBizService.addWrongFocus(form);
		// The reply text is fixed once addWrongFocus returns.
		return "成功";
	}
	
	@ResponseBody
	@RequestMapping(value = "/list-wrong-focus", method = RequestMethod.POST)
	public Object listWrongFocus(@RequestBody WrongFocusForm form){
		// The list is read with a POST body built from the same WrongFocusForm used to add
		// entries.
		return wrongBizService.listWrongFocus(form);
	}
	
	@ResponseBody
	@RequestMapping(value = "/find-errorCorrection", method = RequestMethod.GET)
	public Object findErrorCorrection(WrongBizListForm form){
		return wrongBizService.findErrorCorrection(form);
	}
	@ResponseBody
	@RequestMapping(value = "/find-answer", method = RequestMethod.GET)
	public Object findAnswer(WrongBizListForm form){
		return wrongBizService.findAnswer(form);
	}
	@ResponseBody
	@RequestMapping(value = "/find-answer-errorCorrection", method = RequestMethod.GET)
	public Object findAnswerErrorCorrection(WrongBizListForm form){
		// This and the two handlers above pass the same form type to three separate service
		// lookups.
		return wrongBizService.findAnswerErrorCorrection(form);
	}
	
	//学生批量归档
	@ResponseBody
	@RequestMapping(value = "/add-filing", method = RequestMethod.GET)
	public Object addFiling(String questionIds, Long userId){
		// questionIds reaches the service as one raw string, together with userId, and both come
		// from query parameters.
		return wrongBizService.addFiling(questionIds,userId);
	}
	//获取归档数据
	@ResponseBody
	@RequestMapping(value = "/find-getFiling", method = RequestMethod.GET)
	public Object findGetFiling(WrongBizListForm form, Page page){
		// Filed data is returned paged by the given Page.
		return wrongBizService.findGetFiling(form,page);
	}
	
	//获取未归档数据
	@ResponseBody
	@RequestMapping(value = "/find-getNotFiling", method = RequestMethod.GET)
	public Object findGetNotFiling(WrongBizListForm form, Page page){
		// This mirrors findGetFiling but calls findGetNotFiling.
		return wrongBizService.findGetNotFiling(form,page);
	}
	
	//批改扩面率
	@ResponseBody
	@RequestMapping(value = "/spread-over", method = RequestMethod.GET)
	public Object spreadOver(WrongBizListForm form){
		return wrongBizService.spreadOver(form);
	}
	
	@ResponseBody
	@RequestMapping(value = "/corrected", method = RequestMethod.GET)
	public Object corrected(WrongBizListForm form){
		return wrongBizService.corrected(form);
	}
	
	@ResponseBody
	@RequestMapping(value = "/finishing-up", method = RequestMethod.GET)
	public Object finishingUp(WrongBizListForm form){
		return wrongBizService.finishingUp(form);
	}
	//错题本列表信息
	@ResponseBody
	@RequestMapping(value = "/find-statistics", method = RequestMethod.GET)
	public Object findStatistics(WrongBizListForm form){
		// find-statistics and find-statistics-all take the same form but call different service
		// methods.
		return wrongBizService.findStatistics(form);
	}
	
	//错题本列表信息
	@ResponseBody
	@RequestMapping(value = "/find-statistics-all", method = RequestMethod.GET)
	public Object findStatisticsAll(WrongBizListForm form){
		return wrongBizService.findStatisticsAll(form);
	}
	
	//得分率信息
	@ResponseBody
	@RequestMapping(value = "/statistics-core", method = RequestMethod.GET)
	public Object statisticScore(WrongBizListForm form){
		// The path statistics-core is mapped to statisticScore.
		return wrongBizService.statisticScore(form);
	}
	
	
	@ResponseBody
	@RequestMapping(value = "/update-scopeRate", method = RequestMethod.GET)
	@NotSSo
	public Object updateScopeRate(Boolean forceUpdateMark){
		// Any value that Util.isEmpty flags is replaced by false, and otherwise the received flag
		// is passed to the service unchanged.
		forceUpdateMark = Util.isEmpty(forceUpdateMark)?false:forceUpdateMark;
		return wrongBizService.updateScopeRate(forceUpdateMark);
	}
	
	@ResponseBody
	@RequestMapping(value = "/weak-knowledge-points", method = RequestMethod.GET)
	public Object weakKnowledgePoints(WrongBizListForm form){
		// The handlers from here to capacity-method each pass the query-bound form to one
		// statistics method and return its result.
		return wrongBizService.weakKnowledgePoints(form);
	}
	
	@ResponseBody
	@RequestMapping(value = "/point-loss-rate-statistics", method = RequestMethod.GET)
	public Object pointLossRateStatistics(WrongBizListForm form){
		return wrongBizService.pointLossRateStatistics(form);
	}
	
	@ResponseBody
	@RequestMapping(value = "/error-rate-statistics", method = RequestMethod.GET)
	public Object errorRateStatistics(WrongBizListForm form){
		return wrongBizService.errorRateStatistics(form);
	}
	
	@ResponseBody
	@RequestMapping(value = "/capacity-method", method = RequestMethod.GET)
	public Object capacityMethod(WrongBizListForm form){
		return wrongBizService.capacityMethod(form);
	}
	
	@ResponseBody
	@RequestMapping(value = "/update-student-pigeonhole", method = RequestMethod.GET)
	public Object updateStudentPigeonhole(WrongBizListForm form){
		// The service update runs first, and only after it returns is the reply chosen.
		wrongBizService.updateStudentPigeonhole(form);
		int i = 0;
		// i stays 0, so filing 1 returns false, filing 0 returns true, and any other value returns
		// the integer 0.
		if (form.getFiling() == 1) {
			return i==1;
		} else if (form.getFiling() == 0) {
			return i==0;
		} else {
			return i;
		}
	}
	
	//取消归档
	@ResponseBody
	@RequestMapping(value = "/del-filing", method = RequestMethod.GET)
	public Object delFiling(String questionIds, Long userId){
		// This is the counterpart of add-filing, taking the same raw questionIds string and
		// userId.
		wrongBizService.delFiling(questionIds,userId);
		return "更新成功";
	}
	
	//获取导航名称
	@ResponseBody
	@RequestMapping(value = "/get-navigationCodeName", method = RequestMethod.GET)
	public Object getNavigationCodeName(WrongBizListForm form){
		// The form comes from query parameters, and the service's result is returned unchanged.
		return wrongBizService.getNavigationCodeName(form);
	}
}
