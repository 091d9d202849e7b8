/*
 * Exposes two POST endpoints under /work/examination that turn a JSON ClassExamParam into calls on
 * the statistics export service. The servlet request and response are passed along with the ids,
 * so the service works with the raw exchange. The body is bean-validated before any service call,
 * and whatever the service returns is written as the response body.
 */
package net.weltato.work.controller.examination;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import net.weltato.work.controller.param.ClassExamParam;
import net.weltato.work.service.examination.ExamStatisticsExportService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/work/examination")
@Validated
public class ExaminationExportController {
    /**
     * Field-injected; the controller keeps no state of its own besides this service reference.
     */
    @Autowired
    ExamStatisticsExportService examStatisticsExportService;

    @RequestMapping(value = "student-list-down", method = RequestMethod.POST)
    @ResponseBody
    public Object studentList(@RequestBody @Valid ClassExamParam param, HttpServletRequest request,
            HttpServletResponse response) {
        // Only the work id and class id are forwarded here; the release id and type carried by the
        // same param are used just by the transcript endpoint.
        return examStatisticsExportService.queryStudentList(param.getWorkId(), param.getClassId(), request, response);
    }

    @RequestMapping(value = "transcript-down", method = RequestMethod.POST)
    @ResponseBody
    public Object transcript(@RequestBody @Valid ClassExamParam param, HttpServletRequest request,
            HttpServletResponse response) {
        return examStatisticsExportService.queryStudentTranscript(param.getWorkId(), param.getClassId(),
                param.getReleaseId(), param.getType(), request, response);
    }
}
