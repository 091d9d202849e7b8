/*
 * Feeds the exam panels of the data board: score trend, latest exam analysis, per-subject
 * comparison for an exam, exam overview, and student layering with rises and falls. Each is a GET
 * that binds query parameters by property name into QueryTeachingParam and returns the data-board
 * exam service result as the response body. The same parameter fields therefore serve every panel,
 * and what they mean for each panel is set in the service.
 */
package net.weltato.work.controller.appoverview;

import net.weltato.appoverview.param.QueryTeachingParam;
import net.weltato.appoverview.service.IDataBoardExamService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping({"/dataBoard/exam"})
public class DataBoardExamController {

    @Autowired
    private IDataBoardExamService dataBoardExamService;

    /**
     * 成绩发展趋势
     *
     * @return
     */
    @GetMapping({"/getDevelopmentTrend"})
    @ResponseBody
    public Object getDevelopmentTrend(QueryTeachingParam param) {
        // No checks happen here; an empty query yields a parameter object with unset fields, which
        // goes to the service as is.
        return dataBoardExamService.getDevelopmentTrend(param);
    }

    /**
     * 最新考试数据分析
     *
     * @return
     */
    @GetMapping({"/queryExamByLatestAnalysis"})
    @ResponseBody
    public Object queryExamByLatestAnalysis(QueryTeachingParam param) {
        return dataBoardExamService.queryExamByLatestAnalysis(param);
    }

    /**
     * 本次考试的各科对比
     *
     * @return
     */
    @GetMapping({"/querySubjectComparison"})
    @ResponseBody
    public Object querySubjectComparison(QueryTeachingParam param) {
        return dataBoardExamService.querySubjectComparison(param);
    }

    /**
     * 考试概览
     *
     * @return
     */
    @GetMapping({"/getExamOverview"})
    @ResponseBody
    public Object getExamOverview(QueryTeachingParam param) {
        return dataBoardExamService.getExamOverview(param);
    }

    /**
     * 考生分层与升降
     *
     * @return
     */
    @GetMapping({"/getStudentGradeLay"})
    @ResponseBody
    public Object getStudentGradeLay(QueryTeachingParam param) {
        return dataBoardExamService.getStudentGradeLay(param);
    }
}
