/*
 * Provides one test endpoint under /apiTest/ that returns the handwritten answers to a single
 * question, identified by release, work and question ids, straight from the answer statistics
 * service.
 */
package net.weltato.work.controller;

import net.weltato.work.service.IAnswerStatisticsService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/apiTest/")
public class ApiTestController {
	
	@Autowired
	IAnswerStatisticsService answerStatisticsService;
	
	/**
	 * 查询某个题目的手写作答
	 * @param releaseId
	 * @param workId
	 * @param questionId
	 * @return
	 */
	@ResponseBody
	@RequestMapping("classroom/list-question-handwrting-answer")
	public Object queryQuestionHandwrtingAnswers(long releaseId, long workId, long questionId) {
		return answerStatisticsService.queryQuestionHandwrtingAnswers(releaseId, workId, questionId);
	}

}
