/*
 * Serves the detail and list views of 闯关练习 exercises through three POST endpoints under
 * /work/worldsplit/question. Each endpoint takes a MatchingExercisesBizListForm JSON body and
 * returns the IWorkPersonQuestionBizService result unchanged, with no caching or checks in
 * between.
 */
package net.weltato.work.controller;

import net.weltato.work.form.matching.MatchingExercisesBizListForm;
import net.weltato.work.service.IWorkPersonQuestionBizService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 闯关练习
 */
@Controller
@RequestMapping("/work/worldsplit/question")
public class WordSplitQuestionController {

		/**
		 * Shared by all three handlers; the controller holds no other state.
		 */
		@Autowired
		private IWorkPersonQuestionBizService workPersonQuestionBizService;
		/**
		 * 详情--学生列表获取的答题情况
		 * @param param
		 * @return
		 */
		@ResponseBody
		@RequestMapping(value = "/student-answer-list",method=RequestMethod.POST)
		public Object getAnswerListByTaskId(@RequestBody MatchingExercisesBizListForm param){
				// The returned object is written straight to the response body by @ResponseBody;
				// no wrapping is added here.
				return  workPersonQuestionBizService.getAnswerListByTaskId(param);
		}

		/**
		 * 详情--单个学生的做题情况
		 * @param param
		 * @return
		 */
		@ResponseBody
		@RequestMapping(value = "/detail-student-answer",method=RequestMethod.POST)
		public Object getAnswerListByReleaseId(@RequestBody MatchingExercisesBizListForm param){
				// Same form type as the list above; which fields are required is decided by the
				// service.
				return workPersonQuestionBizService.getAnswerListByReleaseId(param);
		}

		/**
		 * 练习题列表
		 * @param param
		 * @return
		 */
		@ResponseBody
		@RequestMapping(value="/list", method = RequestMethod.POST)
		public Object questionList(@RequestBody MatchingExercisesBizListForm param){
				// Form fields come from the JSON body, so a query-string request leaves the form
				// empty.
				return workPersonQuestionBizService.questionList(param);
		}

}
