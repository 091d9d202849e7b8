/*
 * Provides the teacher, student and guardian API for assignments and papers under /work/composite,
 * routing each request to one of five injected services with no logic of its own. GET list
 * handlers bind the form and a Page from query parameters and carry @Pagination; POST handlers
 * mostly read a JSON body. The teacher-side block covers detail, release info, delete, paper and
 * assignment download, file regeneration, image rotation and question removal. get-released-class
 * and get-released-task-info set no method, so they accept any HTTP method. Primitive long
 * parameters make a request without them fail at binding instead of reaching a service with 0.
 */
package net.weltato.work.controller;

import com.weltato.fileserver.service.ImageFileService;
import com.we.core.db.page.Page;
import com.we.core.web.annotation.Pagination;
import com.we.sso.client.annotation.NotSSo;

import net.weltato.business.matching.param.ExerciseUnreleaseParam;
import net.weltato.work.form.ReleaseObjectBizForm;
import net.weltato.work.form.ReleaseTaskIdForm;
import net.weltato.work.form.ReleaseTaskStudentForm;
import net.weltato.work.form.WorkBizDetailForm;
import net.weltato.work.form.WorkBizListForm;
import net.weltato.work.form.WorkQuestionRemoveParam;
import net.weltato.work.form.WorkReleaseParam;
import net.weltato.work.form.matching.QuestionListParam;
import net.weltato.work.service.IAssignmentBizService;
import net.weltato.work.service.IWorkBizService;
import net.weltato.work.service.IWorkCommonService;
import net.weltato.work.service.WorkFileGenerateService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/work/composite")
public class WorkCompositeController {
    
    /**
     * Handles the teacher detail, student, path, student-task and guardian detail views, all of
     * which take a JSON body.
     */
    @Autowired
    private IAssignmentBizService assignmentBizService;

    /**
     * Handles the three paged list views, each receiving the bound form and Page.
     */
    @Autowired
    private IWorkBizService workBizService;

    /**
     * Carries most single-work operations: task info, release, detail, delete, downloads and
     * question removal.
     */
    @Autowired
    private IWorkCommonService workCommonService;

    /**
     * Builds files either for one work or for a given list of questions.
     */
    @Autowired
    private WorkFileGenerateService workFileGenerateService;
    
    /**
     * Used only by image-ratation.
     */
    @Autowired
    private ImageFileService imageFileService;
    
    @ResponseBody
    @Pagination
    @RequestMapping(value = "/list-teacher-work", method = RequestMethod.GET)
    public Object list4TeacherWork(WorkBizListForm form, Page page){
    	// Form fields and page parameters both come from the query string, because neither has
    	// @RequestBody.
    	return workBizService.list4TeacherWork(form, page);
    }
    
    @ResponseBody
    @Pagination
    @RequestMapping(value = "/list-student-work-task", method = RequestMethod.GET)
    public Object list4StudentWorkTask(WorkBizListForm form, Page page){
    	// Same binding as the teacher list, but it routes to the student task listing.
    	return workBizService.list4StudentWorkTask(form, page);
    }
    
    @ResponseBody
    @Pagination
    @RequestMapping(value = "/list-guardian-assignment", method = RequestMethod.GET)
    public Object list4GuardianAssignment(WorkBizListForm form, Page page){
    	// Same binding again, routed to the guardian listing.
    	return workBizService.list4GuardianAssignment(form, page);
    }
    
    @ResponseBody
    @Pagination
    @RequestMapping(value = "/detail-teacher-work", method = RequestMethod.POST)
    public Object detailTeacherWork(@RequestBody WorkBizDetailForm form){
    	// The form is read from the JSON body and passed on unchanged.
    	return assignmentBizService.detailTeacherWork(form);
    }
    
    @ResponseBody
    @Pagination
    @RequestMapping(value = "/list-teacher-student-work", method = RequestMethod.POST)
    public Object listStudent(@RequestBody ReleaseObjectBizForm form){
    	return assignmentBizService.listStudent(form);
    }
    
    
    @ResponseBody
    @Pagination
    @RequestMapping(value = "/list-path-work", method = RequestMethod.POST)
    public Object listPath(@RequestBody WorkBizDetailForm form){
    	return assignmentBizService.listPath(form);
    }
    
    @ResponseBody
    @Pagination
    @RequestMapping(value = "/detai-student-work-task", method = RequestMethod.POST)
    public Object detailStudentWork(@RequestBody WorkBizDetailForm form){
    	return assignmentBizService.detailStudentWork(form);
    }
    
    @ResponseBody
    @Pagination
    @RequestMapping(value = "/detai-guardian-assignment", method = RequestMethod.POST)
    public Object detailGuardianWork(@RequestBody WorkBizDetailForm form){
    	return assignmentBizService.detailGuardianWork(form);
    }
    
    
    /**
     * 作业/试卷信息
     * @param form
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/task-info", method = RequestMethod.POST)
    public Object taskInfo(@RequestBody ReleaseTaskIdForm form){
    	// Only releaseTaskId is taken from the form and passed on; other form fields have no
    	// effect here.
    	return workCommonService.getSimpleReleaseTask(form.getReleaseTaskId());
    }


    /**
     * 试卷库管理--待发布列表
     * @param param
     * @param page
     * @return
     */
    @RequestMapping(value = "list-unrelease", method = RequestMethod.GET)
    @ResponseBody
    @Pagination
	public Object listUnrelease(ExerciseUnreleaseParam param, Page page) {
        // Param and Page are bound from query parameters, so this works with a plain GET request.
        return workCommonService.listUnrelease(param, page);
    }

    /**
     * 发布作业/试卷
     * @param param
     * @return
     */
    @RequestMapping(value = "release-work", method = RequestMethod.POST)
    @ResponseBody
    @Pagination
	public Object releaseWork(@RequestBody WorkReleaseParam param) {
			// The release is done entirely by the service; its return value becomes the response
			// body.
			return workCommonService.releaseWork(param);
    }

    /**
     * 获取作业或试卷 已发布班级ID集合
     * @param workId
     * @return
     */
    @ResponseBody
    @RequestMapping("/get-released-class")
    public Object getReleasedClass(long workId){
        // No HTTP method restriction. workId must be present as a request parameter, because a
        // primitive long cannot be bound to null.
        return workCommonService.getReleasedClass(workId);
    }
    
    /**
     * 获得已发布班级 关联统计
     * @param form
     * @return
     */
    @ResponseBody
    @RequestMapping("/get-released-task-info")
    public Object getReleasedTaskInfo(ReleaseTaskStudentForm form){
        // The form is bound from request parameters, not from a JSON body as in most handlers
        // here.
        return workCommonService.getReleaseTaskInfo(form);
    }
    
    /************************************************************/
    /**************************老师端编辑接口********************************/
    /***********************************************************/
    /**
     * 数据详情 --老师端 作业编辑，试卷发布页
     * @param workId
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/detail", method = RequestMethod.GET)
    public Object detail(long workId){
    	// Overloaded with the next handler; Spring tells the two apart by path, not by parameter
    	// list.
    	return workCommonService.detail(workId);
    }
    
    /**
     * 查询发布内容 --老师端 作业编辑，试卷发布页
     * @param workId
     * @param classId 班级ID
     * @return 发布内容
     */
    @ResponseBody
    @RequestMapping(value = "/get-release-info", method = RequestMethod.GET)
    public Object detail(long workId, long classId){
    	// Both workId and classId are required for the same binding reason and are passed to
    	// getReleaseInfo together.
    	return workCommonService.getReleaseInfo(workId, classId);
    }
    
    /**
     * 删除作业/试卷 --老师端
     * @param workId
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/delete", method = RequestMethod.GET)
    public Object delete(long workId){
    	// The delete's result is not used; the fixed text below is sent only when the call
    	// completes without throwing.
    	workCommonService.delete(workId);
    	return "更新成功";
    }
    
    /**
     * 试卷下载
     * @param workId
     * @param parsingMark 是否解析
     */
    @ResponseBody
    @RequestMapping(value = "/paper-down", method = RequestMethod.GET)
    public Object paperDown(long workId, long userId, boolean parsingMark, boolean docMark){
    	// parsingMark and docMark arrive as request parameters and are passed through unchanged;
    	// userId is required like workId.
    	return workCommonService.paperDown(workId, userId, parsingMark, docMark);
    }
    

    
    /**
     * 作业下载
     * @param workId
     * @param parsingMark 是否解析
     */
    @ResponseBody
    @RequestMapping(value = "/work-down", method = RequestMethod.GET)
    public Object workDown(long workId, long userId, boolean parsingMark, boolean docMark){
    	// Same parameters and pass-through as paper-down, routed to workDown instead.
    	return workCommonService.workDown(workId, userId, parsingMark, docMark);
    }
    
    /**
     * 重新生成文件
     */
    @ResponseBody
    @RequestMapping(value = "/regenerate-file", method = RequestMethod.GET)
    public Object regenerateFile(long workId){
    	// Takes only workId; whatever generFile returns is the response.
    	return workFileGenerateService.generFile(workId);
    }

	/**
	 * 图片翻转
	 * @param path
	 * @param rotate
	 * @return
	 */
    @ResponseBody
	@RequestMapping(value = "/image-ratation", method = RequestMethod.GET)
	public Object imageRatation(String path, String rotate) {
		// path and rotate are forwarded as raw strings with no parsing here.
		return imageFileService.getRotateImage(path, rotate);
	}

	/**
	 * 
	 * @param param questionList [{questionId,orderNo}]
	 * @return
	 */
    @ResponseBody
	@RequestMapping(value = "/questions-json", method = RequestMethod.POST)
	public Object questionList(QuestionListParam param) {
		// Without @RequestBody, the parameter object is bound from request parameters. Only its
		// question list, documented as [{questionId,orderNo}], reaches the file service.
		return workFileGenerateService.generFileByQuestions(param.getQuestionList());
	}
	



	@ResponseBody
	@RequestMapping(value="/remove-question", method = RequestMethod.POST)
	public Object questionList(@RequestBody WorkQuestionRemoveParam param){
			// Shares the name questionList with the handler above, but it takes a JSON body and
			// removes questions through workCommonService.
			return workCommonService.removeQuestion(param);
	}

}
