/*
 * Statistics for 闯关练习 exercises: two POST endpoints under /work/worldsplit/statistic pass their
 * JSON form to IMatchingStatisticBizService and return its result. Only the per-question answer
 * statistic is cached.
 */
package net.weltato.work.controller;

import net.weltato.work.form.matching.MatchingExercisesBizListForm;
import net.weltato.work.form.matching.SubjectiveQuestionBizListForm;
import net.weltato.work.service.IMatchingStatisticBizService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @explain 闯关练习统计controller
 */
@Controller
@RequestMapping("/work/worldsplit/statistic")
public class WordSplitStatisticController{

		/**
		 * The only dependency; both handlers delegate to it.
		 */
		@Autowired
		private IMatchingStatisticBizService matchingStatisticBizService;

		/**
		 * 总体统计
		 * @param param
		 * @return
		 */
		@ResponseBody
		@RequestMapping(value="/detail-overall-answer", method = RequestMethod.POST)
		public Object detailOverallAnswer(@RequestBody MatchingExercisesBizListForm param){
				// Not cached, so every call recomputes the overall figures.
				return matchingStatisticBizService.detailOverallAnswer(param);
		}

		/**
		 * 练习题统计--答题详情统计--答题种类占比/操作人统计
		 * @param form questionId 题目id
		 */
		@ResponseBody
		@Cacheable(value="wrongErrorTypes#60*5",key = "'errortypes_'+#form.questionId+'_'+#form.hashCode()")
		@RequestMapping(value="/subjective-question-answer-statistic-detail", method = RequestMethod.POST)
		public Object subjectiveQuestionStatisticDetail(@RequestBody SubjectiveQuestionBizListForm form){
				// Served from the cache "wrongErrorTypes#60*5" when the key matches. The key joins
				// questionId with form.hashCode(); for example, questionId 42 and hash 7 give
				// "errortypes_42_7". Whether two equal-looking forms share an entry therefore
				// depends on how SubjectiveQuestionBizListForm defines hashCode.
				return matchingStatisticBizService.subjectiveQuestionStatisticDetail(form);
		}


}
