/*
 * Statistics under /work/statistic for one student's daily info and analysis, and for teacher work
 * overviews. Every handler answers GET, binds its parameter from the query string and delegates to
 * one of three services, with no state beyond those injected references. Only the daily-info
 * handler checks its input itself.
 */
package net.weltato.work.controller;

import com.we.core.common.util.Util;

import javax.validation.constraints.NotNull;

import net.weltato.work.form.StatisticParam;
import net.weltato.work.form.parents.StudentAnalysisParam;
import net.weltato.work.service.IMatchingStatisticBizService;
import net.weltato.work.service.IWorkAnalysisBizService;
import net.weltato.work.service.parents.IStudentAnalysisBizService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @explain 作业单个学生相关的family分析
 */
@Controller
@RequestMapping("/work/statistic")
public class WorkStatisticsController {

		@Autowired
		IMatchingStatisticBizService matchingStatisticBizService;

		@Autowired
		IStudentAnalysisBizService studentAnalysisBizService;

		@Autowired
		IWorkAnalysisBizService workAnalysisBizService;

		/**
		 * 获得学生的每日信息
		 * @param studentId
		 * @return
		 */
		@ResponseBody
		@RequestMapping(value = "/student-daily-info", method = RequestMethod.GET)
		public Object statisticsStudentDailyInfo(
			@NotNull Long studentId) {
			// The class has no @Validated, so Spring does not enforce @NotNull here. This check is
			// what keeps an empty or 0 studentId away from the service, answering null instead.
			if(Util.isEmpty(studentId) || 0 == studentId) {
				return null;
			}
			return matchingStatisticBizService.statisticsStudentDailyInfo(studentId);
		}

		/**
		 * 学生分析
		 * @param param
		 * @return
		 */
		@RequestMapping(value="/student-analysis", method=RequestMethod.GET)
		@ResponseBody
		public Object studentAnalysis(StudentAnalysisParam param){
				// The parameter object is bound from query parameters, and the result is returned
				// unchanged.
				return studentAnalysisBizService.studentAnalysis(param);
		}

		/**
		 * 学生 作业概览
		 * @param param
		 * @return
		 */
		@RequestMapping(value = "/student/summer-report", method=RequestMethod.GET)
		@ResponseBody
		public Object studentSummerReport(StatisticParam param){
			// The student report and the four teacher-overview handlers all bind StatisticParam,
			// so a field added to it becomes bindable on all five.
			return workAnalysisBizService.studentSummerReport(param);
		}

		/**
		 * 老师作业概览-基本情况
		 * @param param
		 * @return
		 */
		@RequestMapping(value = "/teacher/base-situation", method = RequestMethod.GET)
		@ResponseBody
		public Object teacherBaseSituationStatistic(StatisticParam param){
			// The route name and the service method differ: base-situation maps to
			// queryTeacherWorkDataStatistic.
			return workAnalysisBizService.queryTeacherWorkDataStatistic(param);
		}

		/**
		 * 老师作业概览-作业情况 （学生作业情况）
		 * @param param
		 * @return
		 */
		@RequestMapping(value = "/teacher/student-work", method = RequestMethod.GET)
		@ResponseBody
		public Object teacherClassStudentWorkSitution(StatisticParam param){
			// Delegates with the same StatisticParam binding as the other overview handlers.
			return workAnalysisBizService.teacherClassStudentWorkSitution(param);
		}

		/**
		 * 老师作业概览-学生自判排行
		 * @param param
		 * @return
		 */
		@RequestMapping(value = "/teacher/check-self/ranking", method = RequestMethod.GET)
		@ResponseBody
		public Object checkBySelfRanking(StatisticParam param){
			// The ranking is computed in the service; nothing is sorted or trimmed here.
			return workAnalysisBizService.checkBySelfRanking(param);
		}

		/**
		 * 老师作业概览-巩固错题排行榜
		 * @param param
		 * @return
		 */
		@RequestMapping(value = "/teacher/master-wrong/ranking", method = RequestMethod.GET)
		@ResponseBody
		public Object masterWrongRanking(StatisticParam param){
			// Like the self-check ranking, returned exactly as the service builds it.
			return workAnalysisBizService.masterWrongRanking(param);
		}
}
