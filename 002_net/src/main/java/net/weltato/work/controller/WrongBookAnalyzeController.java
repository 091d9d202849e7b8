/*
 * Exposes wrong-question analysis reports as POST endpoints under /work/wrong/analyze. Each
 * handler reads a WrongBizListForm from the JSON body and returns whatever the matching
 * IWrongBizService method produces. Seven handlers carry Spring @Cacheable, so a repeated request
 * with the same key gets the stored result and the service is not called. The other six reach the
 * service on every request. Cache keys are built in SpEL from selected form fields only, so fields
 * left out of a key do not separate cached results.
 */
package net.weltato.work.controller;

import net.weltato.work.form.wrong.WrongBizListForm;
import net.weltato.work.service.IWrongBizService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/work/wrong/analyze")
public class WrongBookAnalyzeController {

	/**
	 * Holds all the analysis logic; every handler here is a one-line delegation to it.
	 */
	@Autowired
	private IWrongBizService wrongBizService;
	
    /**
     * 班级章节知识点流失
     * @param form
     * @return
     */
    @RequestMapping(value = "/knowledge-losing", method = RequestMethod.POST)
    @ResponseBody
    @Cacheable(value="knowledgeLosin#60*3",key="'knowledgeLosin_'+#form.classId+'_'+#form.subjectId")
    public Object knowledgeLosin(@RequestBody WrongBizListForm form) {
        // The cache key uses only classId and subjectId. For example, classId 12 and subjectId 3
        // give "knowledgeLosin_12_3", so requests that differ only in other fields, such as a time
        // range, get the same cached result.
        return wrongBizService.knowledgeLosin(form);
    }
    
    /**
     * 学生知识点流失
     * @param form
     * @return
     */
    @RequestMapping(value = "/knowledge-student-losing", method = RequestMethod.POST)
    @ResponseBody
    @Cacheable(value="KnowledgeStudentLosing#60*3",
    			key="'knowledgeStudentLosin_'+#form.userId+'_'+#form.subjectId+'_'+#form.beginTime+'_'+#form.endTime")
    public Object knowledgeStudentLosin(@RequestBody WrongBizListForm form) {
        // The key joins userId, subjectId, beginTime and endTime, so the same student and subject
        // with a different time window is computed afresh instead of being served from the
        // existing entry.
        return wrongBizService.knowledgeStudentLosin(form);
    }
    
    /**
     * 班级高频错题集
     * @param form
     * @return
     */
    @RequestMapping(value = "/knowledge-class-error-question", method = RequestMethod.POST)
    @ResponseBody
    public Object knowledgeClassErrorQuestion(@RequestBody WrongBizListForm form) {
        // Not cached, so each call recomputes in the service.
        return wrongBizService.knowledgeClassErrorQuestion(form);
    }
    
    /**
     * 新增错题情况、错题分布情况
     * @param form
     * @return
     */
    @RequestMapping(value = "/new-error-question", method = RequestMethod.POST)
    @ResponseBody
    public Object newErrorQuestion(@RequestBody WrongBizListForm form) {
        // Not cached; the form goes to the service unchanged.
        return wrongBizService.newErrorQuestion(form);
    }
    
    /**
     * 班级错题情况
     * @param form
     * @return
     */
    @RequestMapping(value = "/error-question-situation", method = RequestMethod.POST)
    @ResponseBody
    public Object errorQuestionSituation(@RequestBody WrongBizListForm form) {
        // Not cached; the service decides which form fields it reads.
        return wrongBizService.errorQuestionSituation(form);
    }
    
    /**
     * 按题目类型分类错题数量
     * @param form
     * @return
     */
    @RequestMapping(value = "/new-error-objectType", method = RequestMethod.POST)
    @ResponseBody
    public Object newErrorObjectType(@RequestBody WrongBizListForm form) {
        // Not cached, so each call recomputes the counts.
        return wrongBizService.newErrorObjectType(form);
    }
    
    /**
     * 班级错题高发题目统计
     * @param form
     * @return
     */
    @RequestMapping(value = "/error-question-number", method = RequestMethod.POST)
    @ResponseBody
    public Object errorQuestionNumber(@RequestBody WrongBizListForm form) {
        // Not cached, like the other class-level question reports above.
        return wrongBizService.errorQuestionNumber(form);
    }
    
    /**
     * 知识图谱
     */
    @RequestMapping(value = "/knowledge-atlas", method = RequestMethod.POST)
    @ResponseBody
    public Object knowledgeAtlas(@RequestBody WrongBizListForm form) {
        // Not cached; the result of knowledgeAtlas is returned as the response body.
        return wrongBizService.knowledgeAtlas(form);
    }

    /**
     * 学科 学生能力流失情况
     */
    @RequestMapping(value = "/ability-losing", method = RequestMethod.POST)
    @ResponseBody
    @Cacheable(value="abilityLosing#60*3",key="'abilityLosing_'+#form.schoolId+'_'+#form.termId+'_'+#form.subjectId+'_'+#form.beginTime+'_'+#form.endTime")
    public Object abilityLosing(@RequestBody WrongBizListForm form) {
        // The key is scoped by school, term, subject and time window. For example, schoolId 5,
        // termId 2, subjectId 3, beginTime A and endTime B give "abilityLosing_5_2_3_A_B". Class
        // and user fields are not part of it, so they do not split the cache.
        return wrongBizService.abilityLosing(form);
    }

    /**
     * 学科 学生方法流失情况
     */
    @RequestMapping(value = "/method-losing", method = RequestMethod.POST)
    @ResponseBody
    @Cacheable(value="methodLosing#60*3",key="'diffCodeLosing_'+#form.schoolId+'_'+#form.termId+'_'+#form.subjectId+'_'+#form.beginTime+'_'+#form.endTime")
    public Object methodLosing(@RequestBody WrongBizListForm form) {
        // Cached per school, term, subject and time window, the same key fields as the ability
        // report.
        return wrongBizService.methodLosing(form);
    }

    /**
     * 学科 学生难易流失情况
     */
    @RequestMapping(value = "/diffCode-losing", method = RequestMethod.POST)
    @ResponseBody
    @Cacheable(value="diffCodeLosing#60*3",key="'diffCodeLosing_'+#form.schoolId+'_'+#form.termId+'_'+#form.subjectId+'_'+#form.beginTime+'_'+#form.endTime")
    public Object diffCodeLosing(@RequestBody WrongBizListForm form) {
        // Same key fields as the ability report; a request that changes only a field outside them
        // is answered from the cache.
        return wrongBizService.diffCodeLosing(form);
    }

    /**
     * 学科 学生错类流失情况
     */
    @RequestMapping(value = "/errorType-losing", method = RequestMethod.POST)
    @ResponseBody
    @Cacheable(value="errorTypeLosing#60*3",key="'errorTypeLosing_'+#form.schoolId+'_'+#form.termId+'_'+#form.subjectId+'_'+#form.beginTime+'_'+#form.endTime")
    public Object errorTypeLosing(@RequestBody WrongBizListForm form) {
        // Cached on school, term, subject and time window, like the other subject-level reports.
        return wrongBizService.errorTypeLosing(form);
    }

    /**
     * 学科 学生高频错题情况
     */
    @RequestMapping(value = "/errorQuestion-losing", method = RequestMethod.POST)
    @ResponseBody
    @Cacheable(value="errorQuestionLosing#60*3",key="'errorQuestionLosing_'+#form.schoolId+'_'+#form.termId+'_'+#form.subjectId+'_'+#form.beginTime+'_'+#form.endTime")
    public Object errorQuestionLosing(@RequestBody WrongBizListForm form) {
        // All five subject-level reports share the same key fields. If the service starts reading
        // another form field, that field must be added to the key too, or results computed for one
        // value would be served for another.
        return wrongBizService.errorQuestionLosing(form);
    }


}
