/*
 * Maps one GET endpoint that binds StudentAnswerHandleParam from query parameters. It hands the
 * parameter to IAnswerBaseService.updateStudentAnswerHandle and answers with a fixed success
 * string.
 */
package net.weltato.work.controller;

import com.we.core.web.annotation.Pagination;

import net.weltato.business.matching.param.base.StudentAnswerHandleParam;
import net.weltato.business.matching.service.IAnswerBaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/work/student")
public class StudentAnswerHandleController {

    @Autowired
    private IAnswerBaseService answerBaseService;


    @ResponseBody
    @Pagination
    @RequestMapping(
            value = "/update-student-answer-handle",
            method = RequestMethod.GET)
    public Object updateStudentAnswerHandle(
            StudentAnswerHandleParam param){
        // The service's return value, if any, is not used. The client sees "成功" unless the call
        // throws.
        answerBaseService.updateStudentAnswerHandle(param);
        return "成功";
    }

}
