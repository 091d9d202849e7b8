/*
 * Serves diagnosis of a composite homework by its work id. The overall analysis comes from the
 * work service, and the question-difficulty and knowledge analyses come from the question-analysis
 * service. Each GET takes the id from the query string and returns the service result unchanged.
 */
package net.weltato.work.controller;

import net.weltato.work.service.IQuestionAnalyseService;
import net.weltato.work.service.IWorkBizService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 作业诊断
 * 复合作业
 */
@Controller
@RequestMapping("/work/composite/analyze")
public class WorkCompositeAnalyzeController {

    private final static Logger log = LoggerFactory.getLogger(WorkCompositeAnalyzeController.class);
    @Autowired
    private IWorkBizService workBizService;

    @Autowired
    IQuestionAnalyseService questionAnalyseService;

    /**
     * 整体分析
     * @param workId
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/overall-analyze", method = RequestMethod.GET)
    public Object overallAnalyze(Long workId){
        // workId is a boxed Long here, so a missing parameter arrives as null and reaches the
        // service as null.
        return workBizService.overallAnalyze(workId);
    }

    /**
     * 题目难易度分析
     * @param workId
     * @return
     */
    @ResponseBody
    @RequestMapping(value="/getQuestionDifficultyAnalyse",method = RequestMethod.GET)
    public Object getQuestionDifficultyAnalyse(long workId) {
        // Unlike overallAnalyze, workId is a primitive long, so the request must supply it for
        // binding to succeed.
        return questionAnalyseService.getQuestionDifficultyAnalyse(workId);
    }

    @ResponseBody
    @RequestMapping(value="/getEndKnowledgeAnalyse",method = RequestMethod.GET)
    public Object getEndKnowledgeAnalyse(long workId){
        return questionAnalyseService.getEndKnowledgeAnalyse(workId);
    }
}
