/*
 * Serves the wrong-question analysis endpoints under /work-wrong/analyze. Each handler is a POST
 * that reads its form from the JSON body, passes it unchanged to IWrongBizService and writes the
 * service's result straight back as the response body. Most handlers take a WrongBizListForm, and
 * five take a WrongStatisticsForm. Seven handlers carry Spring's @Cacheable, so a request whose
 * key fields match an earlier one can be answered from the stored result without calling the
 * service. The other twelve handlers call the service on every request.
 */
package net.weltato.work.controller;

import net.weltato.work.form.wrong.WrongBizListForm;
import net.weltato.work.form.wrong.WrongStatisticsForm;
import net.weltato.work.service.IWrongBizService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/work-wrong/analyze")
public class WrongBookAnalyzeController {

	/**
	 * The only state in this controller is this one service, and every handler delegates all of
	 * its work to it.
	 */
	@Autowired
	private IWrongBizService wrongBizService;
	
	//知识点流失 KnowledgeLosing
	@RequestMapping(value = "/knowledge-losing", method = RequestMethod.POST)
	@ResponseBody
	@Cacheable(value="knowledgeLosin#60*3", key="'knowledgeLosin_'+#form.classId+'_'+#form.subjectId")
	public Object knowledgeLosin(@RequestBody WrongBizListForm form){
		
		// The cache key is built from classId and subjectId only, so classId 12 with subjectId 3
		// gives 'knowledgeLosin_12_3'. Any later request with those same two values, whatever its
		// other fields, gets that stored result.
		return wrongBizService.knowledgeLosin(form);
		
	}
	//个人知识点流失分析
	@RequestMapping(value = "/knowledge-student-losing", method = RequestMethod.POST)
	@ResponseBody
	@Cacheable(value="KnowledgeStudentLosing#60*3", key="'knowledgeStudentLosin_'+#form.userId+'_'+#form.subjectId+'_'+#form.beginTime+'_'+#form.endTime")
	public Object knowledgeStudentLosin(@RequestBody WrongBizListForm form){
		
		// The key adds the time range to the user and subject, so userId 7 and subjectId 3 give
		// 'knowledgeStudentLosin_7_3_' followed by beginTime, '_' and endTime. A request for a
		// different period therefore misses the cache and reaches the service.
		return wrongBizService.knowledgeStudentLosin(form);
		
	}
	//重点知识点易错题
	@RequestMapping(value = "/knowledge-class-error-question", method = RequestMethod.POST)
	@ResponseBody
	public Object knowledgeClassErrorQuestion(@RequestBody WrongBizListForm form){
		
		// This handler has no @Cacheable, so the service runs on every call, and the same holds
		// down to knowledgeAtlas.
		return wrongBizService.knowledgeClassErrorQuestion(form);
		
	}
	//新增易错题目
	@RequestMapping(value = "/new-error-question", method = RequestMethod.POST)
	@ResponseBody
	public Object newErrorQuestion(@RequestBody WrongBizListForm form){
		
		return wrongBizService.newErrorQuestion(form);
		
	}
	//错题形成情况
	@RequestMapping(value = "/error-question-situation", method = RequestMethod.POST)
	@ResponseBody
	public Object errorQuestionSituation(@RequestBody WrongBizListForm form){
		
		return wrongBizService.errorQuestionSituation(form);
		
	}
	//新增易错题型
	@RequestMapping(value = "/new-error-objectType", method = RequestMethod.POST)
	@ResponseBody
	public Object newErrorObjectType(@RequestBody WrongBizListForm form){
		
		return wrongBizService.newErrorObjectType(form);
		
	}
	//易错知识点
	@RequestMapping(value = "/error-question-number", method = RequestMethod.POST)
	@ResponseBody
	public Object errorQuestionNumber(@RequestBody WrongBizListForm form){
		
		// The path says error-question-number, but the comment above the handler describes
		// error-prone knowledge points. Clients reach it by the path.
		return wrongBizService.errorQuestionNumber(form);
		
	}
	
	/*
	 * 知识点（易错、掌握）图谱
	 */
	@RequestMapping(value = "/knowledge-atlas", method = RequestMethod.POST)
	@ResponseBody
	public Object knowledgeAtlas(@RequestBody WrongBizListForm form){
		
		return wrongBizService.knowledgeAtlas(form);
		
	}
	/*
	 * 能力流失
	 */
	@RequestMapping(value = "/ability-losing", method = RequestMethod.POST)
	@ResponseBody
	@Cacheable(value="abilityLosing#60*3", key="'abilityLosing_'+#form.schoolId+'_'+#form.termId+'_'+#form.subjectId+'_'+#form.beginTime+'_'+#form.endTime")
	public Object abilityLosing(@RequestBody WrongBizListForm form){
		
		// The key is schoolId, termId, subjectId, beginTime and endTime joined by '_', so schoolId
		// 1, termId 2 and subjectId 3 give 'abilityLosing_1_2_3_' followed by the two times.
		// classId and userId are not part of the key.
		return wrongBizService.abilityLosing(form);
		
	}
	/*
	 * 思想方法流失
	 */
	@RequestMapping(value = "/method-losing", method = RequestMethod.POST)
	@ResponseBody
	@Cacheable(value="methodLosing#60*3", key="'methodLosing_'+#form.schoolId+'_'+#form.termId+'_'+#form.subjectId+'_'+#form.beginTime+'_'+#form.endTime")
	public Object methodLosing(@RequestBody WrongBizListForm form){
		
		// This uses the same five key fields as abilityLosing. The separate cache name and prefix
		// keep the two results apart even when every field matches.
		return wrongBizService.methodLosing(form);
		
	}
	/*
	 * 难易程度流失
	 */
	@RequestMapping(value = "/diffCode-losing", method = RequestMethod.POST)
	@ResponseBody
	@Cacheable(value="diffCodeLosing#60*3", key="'diffCodeLosing_'+#form.schoolId+'_'+#form.termId+'_'+#form.subjectId+'_'+#form.beginTime+'_'+#form.endTime")
	public Object diffCodeLosing(@RequestBody WrongBizListForm form){
		
		// This uses the same five-field key shape, with its own 'diffCodeLosing_' prefix and cache
		// name.
		return wrongBizService.diffCodeLosing(form);
		
	}
	
	/*
	 * 错误类型流失
	 */
	@RequestMapping(value = "/errorType-losing", method = RequestMethod.POST)
	@ResponseBody
	@Cacheable(value="errorTypeLosing#60*3", key="'errorTypeLosing_'+#form.schoolId+'_'+#form.termId+'_'+#form.subjectId+'_'+#form.beginTime+'_'+#form.endTime")
	public Object errorTypeLosing(@RequestBody WrongBizListForm form){
		
		// This uses the same five-field key shape, with its own 'errorTypeLosing_' prefix and
		// cache name.
		return wrongBizService.errorTypeLosing(form);
		
	}
	/*
	 * 错题题型流失
	 */
	@RequestMapping(value = "/errorQuestion-losing", method = RequestMethod.POST)
	@ResponseBody
	@Cacheable(value="errorQuestionLosing#60*3", key="'errorQuestionLosing_'+#form.schoolId+'_'+#form.termId+'_'+#form.subjectId+'_'+#form.beginTime+'_'+#form.endTime")
	public Object errorQuestionLosing(@RequestBody WrongBizListForm form){
		
		// This is the last cached handler, again keyed on school, term, subject and time range.
		return wrongBizService.errorQuestionLosing(form);
		
	}
	
	/**
	 * 错题概览
	 */
	@RequestMapping(value = "/error-overview", method = RequestMethod.POST)
	@ResponseBody
	public Object errorOverview(@RequestBody WrongStatisticsForm form){
		
		// This and the next four handlers bind a WrongStatisticsForm instead of WrongBizListForm,
		// and none of the five is cached.
		return wrongBizService.getWrongOverview(form);
		
	}
	/**
	 * 新增错题记录与已掌握错题记录
	 */
	@RequestMapping(value = "/errorandmastered-record", method = RequestMethod.POST)
	@ResponseBody
	public Object errorAndMasteredRecord (@RequestBody WrongStatisticsForm form){
		
		// The new and mastered records come from a single service call,
		// getNewAndMasteredErrorRecord, separate from the two handlers that follow.
		return wrongBizService.getNewAndMasteredErrorRecord(form);
		
	}
	/**
	 * 新增错题记录
	 */
	@RequestMapping(value = "/new-error-record", method = RequestMethod.POST)
	@ResponseBody
	public Object newErrorRecord(@RequestBody WrongStatisticsForm form){
		
		return wrongBizService.getNewErrorRecord(form);
		
	}
	/**
	 * 已掌握错题记录
	 */
	@RequestMapping(value = "/master-error-record", method = RequestMethod.POST)
	@ResponseBody
	public Object maser(@RequestBody WrongStatisticsForm form){
		
		// The Java name maser is served at /master-error-record, and clients call it by that path.
		return wrongBizService.getMasterErrorRecord(form);
		
	}
	
	/**
	 * 错题类型分布
	 */
	@RequestMapping(value = "/error-type-distribution", method = RequestMethod.POST)
	@ResponseBody
	public Object errorTypeDistribution(@RequestBody WrongStatisticsForm form){
		
		return wrongBizService.getErrorTypeDistribution(form);
		
	}
	
	@RequestMapping(value = "/wrong-knowledge-atlas", method = RequestMethod.POST)
	@ResponseBody
	public Object wrongKnowledgeAtlas(@RequestBody WrongBizListForm form){
		
		// /wrong-knowledge-atlas delegates to getWrongKnowledge, a different service method from
		// the knowledgeAtlas call behind /knowledge-atlas.
		return wrongBizService.getWrongKnowledge(form);
		
	}
	
}
