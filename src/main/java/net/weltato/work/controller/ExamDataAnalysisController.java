/*
 * Exposes exam-analysis queries over HTTP under /exam/DataAnalysis. Each handler passes its
 * request data unchanged to one of three injected services and returns that service's result as
 * the JSON response body. GET handlers bind loose query parameters, while POST handlers take a
 * JSON body mapped to ExamDataBaseParam, ExamScoreBizParam or ExamMiddleSchoolParam. No handler
 * keeps state or checks its input, so any validation and data access happen in the services.
 */
package net.weltato.work.controller;

import net.weltato.report.param.ExamDataBaseParam;
import net.weltato.report.param.ExamMiddleSchoolParam;
import net.weltato.report.param.ExamScoreBizParam;
import net.weltato.report.service.IExamDataAnalyseService;
import net.weltato.report.service.IExamMiddleSchoolService;
import net.weltato.report.service.IExamScoreBizService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * (ExamDataAnalysis)表控制层
 */
@Controller
@RequestMapping("/exam/DataAnalysis")
public class ExamDataAnalysisController {
    /**
     * 服务对象
     */
    @Autowired
    IExamDataAnalyseService examDataAnalyseService;

    /**
     * 服务接口
     */

    @Autowired
    IExamScoreBizService examScoreBizService;
    /**
     * Serves the middle-school ranking and total-score endpoints below.
     */
    @Autowired
    IExamMiddleSchoolService examMiddleSchoolService;
    /**
     * Each query parameter is bound by name and may be absent, in which case the boxed Integer
     * arguments arrive as null and are passed on as null.
     */
    @RequestMapping(value = "/get-exam-list", method = {RequestMethod.GET })
    @ResponseBody
    public Object getExamList(Integer type,String code,Integer subjectCategoryType) {
        return examDataAnalyseService.getExamList(type,code,subjectCategoryType);
    }

    /**
     * Takes an ExamDataBaseParam from the JSON request body, as do the three handlers that follow.
     */
    @RequestMapping(value = "/getUniversityAdmissionScoreLine", method = {RequestMethod.POST })
    @ResponseBody
    public Object getUniversityAdmissionScoreLineByExamDataParam(@RequestBody ExamDataBaseParam examDataBaseParam) {
        return examDataAnalyseService.getUniversityAdmissionScoreLine(examDataBaseParam);
    }
    @RequestMapping(value = "/getScoreLineByExamDataParam", method = {RequestMethod.POST })
    @ResponseBody
    public Object getScoreLineByExamDataParam(@RequestBody ExamDataBaseParam examDataBaseParam) {
        return examDataAnalyseService.getScoreLineByExamDataParam(examDataBaseParam);
    }
    @RequestMapping(value = "/getSubjectScoreSection", method = {RequestMethod.POST })
    @ResponseBody
    public Object getSubjectScoreSection(@RequestBody ExamDataBaseParam examDataBaseParam) {
        return examDataAnalyseService.getSubjectScoreSection(examDataBaseParam);
    }
    @RequestMapping(value = "/getSchoolAndStudentCount", method = {RequestMethod.POST })
    @ResponseBody
    public Object getSchoolAndStudentCount(@RequestBody ExamDataBaseParam examDataBaseParam) {
        return examDataAnalyseService.getExamSchoolAndStudentCount(examDataBaseParam);
    }
    /**
     * From here through getSubjectAverageScore, requests go to examScoreBizService instead of
     * examDataAnalyseService.
     */
    @RequestMapping(value = "/getAreaScoreLine", method = {RequestMethod.POST })
    @ResponseBody
    public Object getAreaScoreLine(@RequestBody ExamScoreBizParam examScoreBizParam) {
        return examScoreBizService.getAreaScoreLine(examScoreBizParam);
    }
    @PostMapping("/getOnlineCondition")
    @ResponseBody
    public Object getOnlineCondition(@RequestBody ExamScoreBizParam examScoreBizParam) {
        return examScoreBizService.getOnlineCondition(examScoreBizParam);
    }
    @PostMapping("/getComparisonOfLastOnline")
    @ResponseBody
    public Object getComparisonOfLastOnline(@RequestBody ExamScoreBizParam examScoreBizParam) {
        return examScoreBizService.getComparisonOfLastOnline(examScoreBizParam);
    }
    @PostMapping("/getCriticalStudent")
    @ResponseBody
    public Object getCriticalStudent(@RequestBody ExamScoreBizParam examScoreBizParam) {
        return examScoreBizService.getCriticalStudent(examScoreBizParam);
    }
    @PostMapping("/getSubjectAverageScore")
    @ResponseBody
    public Object getSubjectAverageScore(@RequestBody ExamScoreBizParam examScoreBizParam) {
        return examScoreBizService.getSubjectAverageScore(examScoreBizParam);
    }
    /**
     * The parameter is a primitive long, so a request without thisTimeExamId cannot be bound to
     * null and fails before the service is called.
     */
    @RequestMapping(value = "/getSetScoreLine", method = {RequestMethod.GET })
    @ResponseBody
    public Object getSetScoreLine(long thisTimeExamId) {
        return examDataAnalyseService.getSetScoreLine(thisTimeExamId);
    }


    /**
     * The query parameter is bound by the argument name as written, so the request must send it as
     * Semester.
     */
    @RequestMapping(value = "/getExamListBySemester", method = {RequestMethod.GET })
    @ResponseBody
    public Object getExamListBySemester(String schoolId,String teamYear,Integer Semester) {
        return examDataAnalyseService.getExamListBySemester(schoolId,teamYear,Semester);
    }
    /**
     * Takes an ExamMiddleSchoolParam but still calls examDataAnalyseService, unlike the two
     * handlers after it.
     */
    @RequestMapping(value = "/getGradeAnalysis", method = {RequestMethod.POST })
    @ResponseBody
    public Object getGradeAnalysis(@RequestBody ExamMiddleSchoolParam examMiddleSchoolParam) {
        return examDataAnalyseService.getGradeAnalysis(examMiddleSchoolParam);
    }

    @PostMapping("/getAverageScoreRunk")
    @ResponseBody
    public Object getAverageScoreRunk(@RequestBody ExamMiddleSchoolParam examMiddleSchoolParam) {
        return examMiddleSchoolService.getAverageScoreRunk(examMiddleSchoolParam);
    }

    @PostMapping("/getTotalScoreAnalysis")
    @ResponseBody
    public Object getTotalScoreAnalysis(@RequestBody ExamMiddleSchoolParam examMiddleSchoolParam) {
        return examMiddleSchoolService.getTotalScoreAnalysis(examMiddleSchoolParam);
    }
    /**
     * All three values arrive as strings and are passed to the service without parsing.
     */
    @RequestMapping(value = "/getRateStatistics", method = {RequestMethod.GET })
    @ResponseBody
    public Object getRateStatistics(String examId,String schoolId,String rate) {
        return examDataAnalyseService.getRateStatistics(examId,schoolId,rate);
    }
    /**
     * As with getSetScoreLine, examId is a primitive long and must be present in the query.
     */
    @RequestMapping(value = "/getSetScoreRate", method = {RequestMethod.GET })
    @ResponseBody
    public Object getSetScoreRate(long examId) {
        return examDataAnalyseService.getSetScoreRate(examId);
    }

}
