/*
 * Serves two statistics views for autonomous study under /work/autonomously/statistic: a
 * study-situation list and a knowledge-point analysis. Both bind StudyAutonomouslyForm from query
 * parameters and return the statistic service's result unchanged.
 */
package net.weltato.work.controller;

import net.weltato.work.form.StudyAutonomouslyForm;
import net.weltato.work.service.IStudyAutonomouslyStatisticBizService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/work/autonomously/statistic")
public class StudyAutonomouslyStatisticController {

    @Autowired
    private IStudyAutonomouslyStatisticBizService studyAutonomouslyStatisticBizService;

    @ResponseBody
    @RequestMapping(value = "/list-study-situation", method = RequestMethod.GET)
    public Object studySituation(StudyAutonomouslyForm form){
        // Both methods use the same form type, so a field added to StudyAutonomouslyForm reaches
        // both queries.
        return studyAutonomouslyStatisticBizService.studySituation(form);
    }

    @ResponseBody
    @RequestMapping(value = "/list-knowledge-situation", method = RequestMethod.GET)
    public Object knowledgePointAnalysis(StudyAutonomouslyForm form){
        return studyAutonomouslyStatisticBizService.knowledgePointAnalysis(form);
    }

}
