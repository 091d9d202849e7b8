/*
 * Serves the exam step-size settings under /exam/set. A GET binds search filters from query
 * parameters and returns the back-office list, and a POST passes a JSON batch to the business
 * service to save.
 */
package net.weltato.work.controller;

import net.weltato.report.param.ExamStepSizeBatchParam;
import net.weltato.report.param.ExamStepSizeSearchParam;
import net.weltato.report.service.IExamStepSizeBaseService;
import net.weltato.report.service.IExamStepSizeBizService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/exam/set")
public class ExamSetController {

    @Autowired
    private IExamStepSizeBaseService examStepSizeBaseService;
    @Autowired
    private IExamStepSizeBizService examStepSizeBizService;

    @GetMapping("/step-size-list-back")
    @ResponseBody
    public Object stepSizeListBack(ExamStepSizeSearchParam searchParam){
        return examStepSizeBaseService.backListByParam(searchParam);
    }

    @PostMapping("/step-size-save")
    @ResponseBody
    public Object stepSizeSave(@RequestBody ExamStepSizeBatchParam params){
        // The reply is the fixed success text whenever saveStepSize returns normally; an exception
        // from it propagates instead.
        examStepSizeBizService.saveStepSize(params);
        return  "更新成功";
    }

}
