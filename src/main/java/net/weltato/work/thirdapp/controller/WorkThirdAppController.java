/*
 * Exposes GET endpoints that give a third-party app a student's analysis and wrong-question
 * statistics. Each handler copies the qdStudentId that WorkThirdAppAop has already set on the
 * ThirdStudentParam into a form, along with the time window and, where used, the subject. It
 * passes that form to the student-analysis or wrong-question service and returns the service's
 * result as the response body. Because the aspect runs before each body, any qdStudentId sent in
 * the request is overwritten by the bound id.
 */
package net.weltato.work.thirdapp.controller;

import com.we.sso.client.annotation.NotSSo;

import net.weltato.work.form.parents.StudentAnalysisParam;
import net.weltato.work.form.wrong.WrongBizListForm;
import net.weltato.work.service.IWrongBizService;
import net.weltato.work.service.parents.IStudentAnalysisBizService;
import net.weltato.work.thirdapp.param.ThirdStudentParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@NotSSo
@RequestMapping("/work/third-app")
public class WorkThirdAppController {

    @Autowired
    private IStudentAnalysisBizService studentAnalysisBizService;
    @Autowired
    private IWrongBizService wrongBizService;

    @RequestMapping(value = "/student-analysis", method = RequestMethod.GET)
    @ResponseBody
    public Object statisticsStudentDailyInfo(ThirdStudentParam param) {
        // Passes the bound platform id as the student to analyse; beginTime and endTime go through
        // as strings unchanged.
        StudentAnalysisParam analysisParam = new StudentAnalysisParam();
        analysisParam.setStudentId(param.getQdStudentId());
        analysisParam.setBeginTime(param.getBeginTime());
        analysisParam.setEndTime(param.getEndTime());
        return studentAnalysisBizService.studentAnalysis(analysisParam);
    }

    @RequestMapping(value = "/error-question-situation", method = RequestMethod.GET)
    @ResponseBody
    public Object errorQuestionSituation(ThirdStudentParam param) {
        // Filters by creator id over the time window only; subjectId and isWeek are not passed.
        WrongBizListForm form = new WrongBizListForm();
        form.setCreaterId(param.getQdStudentId());
        form.setBeginTime(param.getBeginTime());
        form.setEndTime(param.getEndTime());
        return wrongBizService.errorQuestionSituation(form);
    }
    @RequestMapping(value = "/error-question-number", method = RequestMethod.GET)
    @ResponseBody
    public Object errorQuestionNumber(ThirdStudentParam param) {
        // The only handler that forwards isWeek, which stays null when the request omits it
        // because the field is an Integer.
        WrongBizListForm form = new WrongBizListForm();
        form.setCreaterId(param.getQdStudentId());
        form.setBeginTime(param.getBeginTime());
        form.setEndTime(param.getEndTime());
        form.setSubjectId(param.getSubjectId());
        form.setIsWeek(param.getIsWeek());
        return wrongBizService.errorQuestionNumber(form);
    }
    @RequestMapping(value = "/new-error-objectType", method = RequestMethod.GET)
    @ResponseBody
    public Object newErrorObjectType(ThirdStudentParam param) {
        // Time window plus subject; an omitted subjectId reaches the service as 0 because the
        // field is a primitive long.
        WrongBizListForm form = new WrongBizListForm();
        form.setCreaterId(param.getQdStudentId());
        form.setBeginTime(param.getBeginTime());
        form.setEndTime(param.getEndTime());
        form.setSubjectId(param.getSubjectId());
        return wrongBizService.newErrorObjectType(form);
    }

    @RequestMapping(value = "/knowledge-student-losing", method = RequestMethod.GET)
    @ResponseBody
    @Cacheable(value = "KnowledgeStudentLosing#60*3", key = "'queryRecommendedResFrom_'+#thirdStudentParam.appId+'_'+#thirdStudentParam.studentId+'_'+#thirdStudentParam.subjectId+'_'+#thirdStudentParam.beginTime+'_'+#thirdStudentParam.endTime" )
    public Object knowledgeStudentLosin(ThirdStudentParam thirdStudentParam) {
        // The parameter is named thirdStudentParam because the cache key expression refers to it
        // by that name, so renaming one means renaming the other.
        WrongBizListForm form = new WrongBizListForm();
        form.setCreaterId(thirdStudentParam.getQdStudentId());
        form.setBeginTime(thirdStudentParam.getBeginTime());
        form.setEndTime(thirdStudentParam.getEndTime());
        form.setSubjectId(thirdStudentParam.getSubjectId());
        return wrongBizService.knowledgeStudentLosin(form);
    }
    @RequestMapping(value = "/diffCode-losing", method = RequestMethod.GET)
    @ResponseBody
    public Object diffCodeLosing(ThirdStudentParam param) {
        // Builds the same subject-scoped form as newErrorObjectType; the remaining handlers differ
        // only in which service method receives it.
        WrongBizListForm form = new WrongBizListForm();
        form.setCreaterId(param.getQdStudentId());
        form.setBeginTime(param.getBeginTime());
        form.setEndTime(param.getEndTime());
        form.setSubjectId(param.getSubjectId());
        return wrongBizService.diffCodeLosing(form);
    }
    @RequestMapping(value = "/ability-losing", method = RequestMethod.GET)
    @ResponseBody
    public Object abilityLosing(ThirdStudentParam param) {
        WrongBizListForm form = new WrongBizListForm();
        form.setCreaterId(param.getQdStudentId());
        form.setBeginTime(param.getBeginTime());
        form.setEndTime(param.getEndTime());
        form.setSubjectId(param.getSubjectId());
        return wrongBizService.abilityLosing(form);
    }
    @RequestMapping(value = "/method-losing", method = RequestMethod.GET)
    @ResponseBody
    public Object methodLosing(ThirdStudentParam param) {
        WrongBizListForm form = new WrongBizListForm();
        form.setCreaterId(param.getQdStudentId());
        form.setBeginTime(param.getBeginTime());
        form.setEndTime(param.getEndTime());
        form.setSubjectId(param.getSubjectId());
        return wrongBizService.methodLosing(form);
    }
    @RequestMapping(value = "/errorType-losing", method = RequestMethod.GET)
    @ResponseBody
    public Object errorTypeLosing(ThirdStudentParam param) {
        // Last of the subject-scoped handlers; like the rest apart from knowledgeStudentLosin it
        // is not cached, so each call reaches the service.
        WrongBizListForm form = new WrongBizListForm();
        form.setCreaterId(param.getQdStudentId());
        form.setBeginTime(param.getBeginTime());
        form.setEndTime(param.getEndTime());
        form.setSubjectId(param.getSubjectId());
        return wrongBizService.errorTypeLosing(form);
    }
}
