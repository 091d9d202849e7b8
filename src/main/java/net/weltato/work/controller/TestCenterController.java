/*
 * Serves a student's exam center: a paged exam list, the score detail of one paper, and a learning
 * report. The list and detail are GETs that bind query parameters into ExamScoreBizSearchParam.
 * The report is a POST that reads a JSON KnowledgeAnalyseParam body. All three delegate to the
 * exam-score base service.
 */
package net.weltato.work.controller;

import com.we.core.db.page.Page;
import com.we.core.web.annotation.Pagination;
import com.we.sso.client.annotation.NotSSo;

import net.weltato.report.param.ExamScoreBizSearchParam;
import net.weltato.report.param.KnowledgeAnalyseParam;
import net.weltato.report.service.IExamScoreBaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 学生考试中心
 */
@NotSSo
@Controller
@RequestMapping("exam/test-center")
public class TestCenterController {

    @Autowired
    IExamScoreBaseService examScoreBaseService;

    /**
     * 模块1：获取考试列表
     * @param searchParam
     * @param page
     * @return
     */
    @ResponseBody
    @GetMapping({"/exam"})
    @Pagination
    public Object getExam(ExamScoreBizSearchParam searchParam, Page page) {
        // Paging inputs travel in the separate Page argument, which the service receives alongside
        // the search parameters; the method also carries @Pagination.
        return examScoreBaseService.getExamByStudentNumber(searchParam, page);
    }

    /**
     * 模块2-1: 试卷得分明细
     * @param searchParam
     * @return
     */
    @ResponseBody
    @GetMapping({"/exam-detail"})
    public Object getExamDetail(ExamScoreBizSearchParam searchParam) {
        return examScoreBaseService.getExamDetail(searchParam);
    }

    /**
     * 模块2-2: 获取学情报告
     * @return
     */
    @RequestMapping(value = "get-report", method = RequestMethod.POST)
    @ResponseBody
    public Object getReport(@RequestBody KnowledgeAnalyseParam param) {
        // Unlike the two GETs, parameters here must be sent as a JSON request body.
        return examScoreBaseService.getReport(param);
    }

}
