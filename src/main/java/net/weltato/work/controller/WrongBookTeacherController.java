/*
 * Serves the teacher-side wrong-book queries under /work-wrong/teacher, plus two endpoints that
 * update stored wrong-book records. Every handler delegates to IWrongBookTeacherBizService. Query
 * handlers bind a WrongBookTeacherFindFrom from query parameters on GET or from the JSON body on
 * POST. The two @Pagination handlers also receive a Page and pass it on with the form. The update
 * handlers return nothing from the service and reply with a fixed confirmation text.
 */
package net.weltato.work.controller;

import com.we.core.db.page.Page;
import com.we.core.web.annotation.Pagination;

import net.weltato.work.service.IWrongBookTeacherBizService;
import net.weltato.wrong.param.WrongBookTeacherFindFrom;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/work-wrong/teacher")
public class WrongBookTeacherController {
	
	/**
	 * This single injected service holds all of the logic, and the controller keeps no other
	 * state.
	 */
	@Autowired
	private IWrongBookTeacherBizService  wrongBookTeacherBizService;
	
	//错题查询(用于老师端错题本错题汇总)
	@ResponseBody
	@Pagination
	@RequestMapping(value = "/errors-wrong-teacher", method = RequestMethod.GET)
	public Object errorsWrongTeacher (WrongBookTeacherFindFrom form, Page page){
		
		// Without @RequestBody, the form's fields are filled from query parameters, and page goes
		// to the service next to the form.
		return wrongBookTeacherBizService.errorsWrongTeacher(form, page);
	}
	
	//错题查询(用于老师端错题本错题汇总)----获取单个学生本科错题汇总
	@ResponseBody
	@RequestMapping(value = "/error-wrong-student-detail", method = RequestMethod.POST)
	public Object errorWrongStudentDetail (@RequestBody WrongBookTeacherFindFrom form){
		
		// This handler is a POST, so the same form type is read from a JSON body here instead of
		// from query parameters.
		return wrongBookTeacherBizService.errorWrongStudentDetail(form);
	}
	
	//错题查询(用于老师端错题本错题汇总)----获取本班错题题型汇总
	@ResponseBody
	@Pagination
	@RequestMapping(value = "/error-objectType-class-teacher", method = RequestMethod.GET)
	public Object errorObjectTypeClassTeacher (WrongBookTeacherFindFrom form, Page page){
		
		return wrongBookTeacherBizService.errorObjectTypeClassTeacher(form, page);
	}
	
	//错题查询(用于老师端错题本错题汇总)----对应的知识点个数分别有多少错
	@ResponseBody
	@RequestMapping(value = "/knowledgeCodes-error-count", method = RequestMethod.GET)
	public Object knowledgeCodesErrorCount (WrongBookTeacherFindFrom form){
		
		// This is a GET without a Page, so the service gets only the form and no paging
		// information.
		return wrongBookTeacherBizService.knowledgeCodesErrorCount(form);
	}
	
	//更新错题本表中的年级字段(历史数据)
	@ResponseBody
	@RequestMapping(value = "/update-wrongBook-grades", method = RequestMethod.GET)
	public Object updateWrongBookGrades (){
		
		// The update needs no parameters and runs on a plain GET. The confirmation text is
		// returned only after the service call returns, and if the call throws, the exception
		// propagates instead.
		wrongBookTeacherBizService.updateWrongBookGrades();
		
		return "更新成功";
	}
	
	/**
	 * 获取学科下各知识点的错题数
	 * @param form
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/error-count", method = RequestMethod.POST)
	public Object errorCount (@RequestBody WrongBookTeacherFindFrom form){
		
		// This is a POST with a JSON body, unlike the GET query above that also counts errors per
		// knowledge code.
		return wrongBookTeacherBizService.errorCount(form);
	}
	
	
	
	//更新错题本表中answerClassId和questionClassId字段(历史数据)
	@ResponseBody
	@RequestMapping(value = "/answer-classId", method = RequestMethod.GET)
	public Object answerClassId (){
		
		// This has the same shape as updateWrongBookGrades: no input, a service-side update, then
		// the fixed text once the call completes.
		wrongBookTeacherBizService.answerClassId();
		
		return "更新成功";
	}

	
}
