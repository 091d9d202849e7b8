/*
 * Exposes historical score statistics under /exam/history-analysis. Each handler passes its search
 * param to one method of the score service and returns the result unchanged. School and class
 * lists, and area and school averages, bind their filters from query parameters. Pass and
 * score-rate queries read a JSON body, so clients must send ExamScoreBizSearchParam differently
 * depending on the endpoint.
 */
package net.weltato.work.controller;

import net.weltato.report.param.ExamScoreBizSearchParam;
import net.weltato.report.param.ExamScoreSearchParam;
import net.weltato.report.service.IExamScoreBaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/exam/history-analysis")
public class HistoryAnalysis {

    @Autowired
    IExamScoreBaseService examScoreBaseService;

    @ResponseBody
    @GetMapping(value = "/school-list")
    public Object schoolList(ExamScoreSearchParam searchParam){
       return examScoreBaseService.schoolList(searchParam);
    }

    @ResponseBody
    @GetMapping(value = "/class-list")
    public Object classList(ExamScoreSearchParam searchParam){
        return examScoreBaseService.classList(searchParam);
    }

    @ResponseBody
    @PostMapping(value = "/area-pass")
    public Object areaPass(@RequestBody ExamScoreBizSearchParam searchParam ){
        return examScoreBaseService.areaPass(searchParam);
    }

    @ResponseBody
    @PostMapping(value = "/school-pass")
    public Object schoolPass(@RequestBody ExamScoreBizSearchParam searchParam){
        return examScoreBaseService.schoolPass(searchParam);
    }

    @ResponseBody
    @GetMapping(value = "/area-avg")
    public Object areaAvg(ExamScoreBizSearchParam searchParam){
        // Takes the same ExamScoreBizSearchParam as the POST endpoints but fills it from query
        // parameters, so nested or list fields must use Spring's dotted or indexed parameter
        // names.
        return examScoreBaseService.areaAvg(searchParam);
    }

    @ResponseBody
    @GetMapping(value = "/school-avg")
    public Object schoolAvg(ExamScoreBizSearchParam searchParam){
        return examScoreBaseService.schoolAvg(searchParam);
    }

    @ResponseBody
    @PostMapping(value = "/school-highScoreRate")
    public Object schoolHighScoreRate(@RequestBody ExamScoreBizSearchParam searchParam){
        // The high, low and pass rate endpoints share one param shape. Each calls its own service
        // method, and that method alone decides which rate is computed.
        return examScoreBaseService.schoolHighScoreRate(searchParam);
    }
    @ResponseBody
    @PostMapping(value = "/school-lowScoreRate")
    public Object schoolLowScoreRate(@RequestBody ExamScoreBizSearchParam searchParam){
        return examScoreBaseService.schoolLowScoreRate(searchParam);
    }
    @ResponseBody
    @PostMapping(value = "/school-passScoreRate")
    public Object schoolPassScoreRate(@RequestBody ExamScoreBizSearchParam searchParam){
        return examScoreBaseService.schoolPassScoreRate(searchParam);
    }
}
