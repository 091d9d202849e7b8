/*
 * Serves the assignment-sheet workflow: teacher, student and guardian lists, creating, updating
 * and releasing sheets, task state updates, deletion, statistics, answers, likes, grading,
 * comments and marking records. Most handlers pass their form straight to the assignment service
 * and return its result. The three sheet write paths first check the title length, then validate
 * any enclosure path through the enclosure service, before calling the service. The two add paths
 * also default a missing module type to the work module. Adding a comment fills the creator id
 * from the session user when one is present.
 */
package net.weltato.work.controller;

import com.weltato.fileserver.service.ResourceFileService;
import com.we.base.common.enums.ModuleTypeEnum;
import com.we.base.common.enums.WorkReleaseMarkEnum;
import com.we.base.enclosure.service.IEnclosureBaseService;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.core.web.annotation.Pagination;
import com.we.sso.client.dto.CurrentUserDto;
import com.we.sso.client.util.SessionLocal;

import net.weltato.assignmentsheet.param.AssignSheetAnswerDeleteParam;
import net.weltato.assignmentsheet.param.AssignSheetAnswerQueryParam;
import net.weltato.assignmentsheet.param.AssignmentAnswerPageParam;
import net.weltato.assignmentsheet.param.CommentAddParam;
import net.weltato.work.form.AssignmentBizAnswerForm;
import net.weltato.work.form.AssignmentLikeAddParam;
import net.weltato.work.form.AssignmentViewAnswerParam;
import net.weltato.work.form.WorkBizDeleteForm;
import net.weltato.work.form.WorkBizForm;
import net.weltato.work.form.WorkBizListForm;
import net.weltato.work.form.assignment.AssignmentBizAddForm;
import net.weltato.work.form.assignment.AssignmentBizCommitForm;
import net.weltato.work.form.assignment.AssignmentBizStaticForm;
import net.weltato.work.form.assignment.AssignmentBizUpdateOrReleaseForm;
import net.weltato.work.service.IAssignmentBizService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/work/assignmentsheet")
public class AssignmentSheetController {
	
	@Autowired
	private IAssignmentBizService assignmentBizService;
	
	@Autowired
	private IEnclosureBaseService enclosureBaseService;

	@Autowired
	private ResourceFileService resourceFileService;
	
	/**
	 * 老师查询作业列表
	 * @param form
	 * @param page
	 * @return
	 */
	@ResponseBody
	@Pagination
	@RequestMapping(value="/list-teacher-work", method = RequestMethod.GET)
	public Object list4TeacherWork(WorkBizListForm form, Page page) {
		return assignmentBizService.list4TeacherWork(form,page);
	}
	
	/**
	 * 学生作业列表
	 * @param form
	 * @param page
	 * @return
	 */
	@ResponseBody
	@Pagination
	@RequestMapping(value="/list-student-work-task", method = RequestMethod.GET)
	public Object list4StudentWorkTask(WorkBizListForm form, Page page) {
		return assignmentBizService.list4StudentWorkTask(form,page);
	}
	
	
	/**
	 * 家长查询孩子作业列表
	 * @param form
	 * @param page
	 * @return
	 */
	@ResponseBody
	@Pagination
	@RequestMapping(value="/list-guardian-assignment", method = RequestMethod.GET)
	public Object list4GuardianAssignment(WorkBizListForm form, Page page) {
		return assignmentBizService.list4GuardianAssignment(form,page);
	}
	
	
	/**
	 * 老师发布作业，包括了预处理、添加以及发布
	 * @param form
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value="/release", method = RequestMethod.POST)
	public Object release(@RequestBody AssignmentBizAddForm form) {
		// The title check runs first, so an empty or over-long name fails before the enclosure
		// path is checked or anything is stored.
		checkAssignmentsheetNameLength(form);
		if(Util.isEmpty(form.getModuleType())){
			// A missing module type falls back to the work module's key, so the service always
			// receives one.
			form.setModuleType(ModuleTypeEnum.WORK.intKey());
		}
		// The enclosure path is validated only when one is given, and an empty path skips the
		// check.
		if(!Util.isEmpty(form.getPath())) {
			enclosureBaseService.checkEnclosurePath(form.getPath());
		}
		
		// This forces the release mark regardless of what the client sent, so this endpoint always
		// releases rather than only saving.
		form.setReleaseMark(WorkReleaseMarkEnum.RELEASE.intKey());
		assignmentBizService.addAndRelease(form);
		return "发布成功";
	}
	
	
	/**
	 * Accepts any WorkBizForm subtype. A form that Util.isEmpty treats as empty passes without
	 * error. An empty name, or one longer than 40 characters, throws a business exception. For
	 * example, a 41-character title is rejected and a 40-character one passes.
	 */
	private void checkAssignmentsheetNameLength(WorkBizForm form) {
		if (Util.isEmpty(form)) {
			return;
		}
		if (Util.isEmpty(form.getName()) || form.getName().length() > 40) {
			throw ExceptionUtil.bEx("作业单标题字数最多40字");
		}
	}
	
	
	/**
	 * 老师添加或发布作业
	 * @param form
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value="/add-or-release", method = RequestMethod.POST)
	public Object addOrRelease(@RequestBody AssignmentBizAddForm form) {
		// Unlike release, the release mark is left as sent, so the service decides from the form
		// whether to only add or also release.
		checkAssignmentsheetNameLength(form);
		if(Util.isEmpty(form.getModuleType())){
			form.setModuleType(ModuleTypeEnum.WORK.intKey());
		}
		if(!Util.isEmpty(form.getPath())) {
			enclosureBaseService.checkEnclosurePath(form.getPath());
		}
		
		// The service's result is returned here instead of a fixed message.
		return assignmentBizService.addOrRelease(form);
	}
		
	/**
	 * 修改或发布作业单
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value="/update-or-release", method = RequestMethod.POST)
	public Object updateOrRelease(@RequestBody AssignmentBizUpdateOrReleaseForm form) {
		// No module type default is applied here, unlike the two add endpoints.
		checkAssignmentsheetNameLength(form);
		if(!Util.isEmpty(form.getPath())) {
			enclosureBaseService.checkEnclosurePath(form.getPath());
		}
		return assignmentBizService.updateOrRelease(form);
	}
	
	/**
	 * 学生状态更新
	 * @param form
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value="/update-task-state", method = RequestMethod.POST)
	public Object updateTaskState(@RequestBody AssignmentBizCommitForm form) {
		// The service call's result is not used, so callers get a fixed message once it returns
		// without throwing.
		assignmentBizService.updateTaskState(form);
		return "更新成功";
	}
	
	/**
	 * 删除作业单
	 * @param form
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value="/delete-assignment-sheet", method = RequestMethod.POST)
	public Object deleteAssignmentSheet(@RequestBody WorkBizDeleteForm form) {
		assignmentBizService.delete(form);
		return "发布成功";
	}

	
	/**
	 * 按照不同班级统计状态，老师查询某一个作业单发布到不同班级的状态
	 * @param form
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value="/class-state-static", method = RequestMethod.POST)
	public Object staticClassState(@RequestBody AssignmentBizStaticForm form) {
		// Returns one sheet's state broken down per class it was released to, as computed by the
		// service.
		return assignmentBizService.staticClassState(form);
	}
	
	/**
	 * 班级状态统计列表
	 * @param form
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value="/class-state-list", method = RequestMethod.POST)
	public Object staticClassStateList(@RequestBody AssignmentBizStaticForm form) {
		return assignmentBizService.staticClassStateList(form);
	}
	
	
	/**
	 * 学生状态统计列表
	 * @param form
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value="/student-state-list", method = RequestMethod.POST)
	public Object staticStudentStateList(@RequestBody AssignmentBizStaticForm form) {
		return assignmentBizService.staticStudentState(form);
	}
	
	/**
	 * 提交答案
	 * @param form
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value="/submit-answer", method = RequestMethod.POST)
	public Object submitAnswer(@RequestBody AssignmentBizAnswerForm form) {
		return assignmentBizService.submitAnswer(form);
	}
	
	/**
	 * 获取作业本单个task的做题记录
	 * @param form
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value="/query-answer", method = RequestMethod.POST)
	public Object queryAnswer(@RequestBody AssignSheetAnswerQueryParam form) {
		return assignmentBizService.queryAnswer(form);
	}
	
	/**
	 * 删除答案
	 * @param form
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value="/del-answer", method = RequestMethod.POST)
	public Object delAnswer(@RequestBody AssignSheetAnswerDeleteParam form) {
		return assignmentBizService.delAnswer(form);
	}
	
	
	/**
	 * 点赞
	 * @param form
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value="/like", method = RequestMethod.POST)
	public Object like(@RequestBody AssignmentLikeAddParam form) {
		return assignmentBizService.like(form);
	}
	
	
	/**
	 * 取消点赞
	 * @param form
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value="/unlike", method = RequestMethod.POST)
	public Object unlike(@RequestBody AssignmentLikeAddParam form) {
		return assignmentBizService.unlike(form);
	}
	
	/**
	 * 老师批改answer
	 * @param taskId
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value="approved")
	public Object approved(Long taskId) {
		return assignmentBizService.approved(taskId);
	}
	
	/**
	 * 老师给某个学生的task评论	
	 * @param param
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value="comment/add",method = RequestMethod.POST)
	public Object addComment(@RequestBody CommentAddParam param) {
		// When a session user exists, its id replaces any creator id sent in the body. Without
		// one, the body's value is kept.
		CurrentUserDto user = SessionLocal.getUser();
		if (!Util.isEmpty(user)) {
			param.setCreaterId(user.getId());
		}	
		return assignmentBizService.addComment(param);
	}
	
	/**
	 * 移除评论	
	 * @param commentId
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value="comment/delete")
	public Object deleteComment(Long commentId) {
		return assignmentBizService.deleteComment(commentId);
	}
		
	/**
	 * 老师查看学生作业答案（答案卷或错题本）
	 * @param form
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value="/view-answer", method = RequestMethod.POST)
	public Object viewAnswer(@RequestBody AssignmentViewAnswerParam form) {
		return assignmentBizService.viewAnswer(form);
	}
	
	
	@ResponseBody
	@RequestMapping(value="/list-answer",method = RequestMethod.POST)
	public Object listAnswer(@RequestBody AssignmentAnswerPageParam form) {
		return assignmentBizService.listAnswer(form);
	}
	
	/**
	 * 获取作业标记记录
	 * @param fromId
	 * @param fromType
	 * @return
	 */
	@ResponseBody
	@RequestMapping("enclosure-marking/get")
	public Object getEnclosureMarking(Long fromId, Integer fromType) {
		// Records are looked up by the source id together with its type.
		return assignmentBizService.getEnclosureMaking(fromId, fromType);
	}
}
