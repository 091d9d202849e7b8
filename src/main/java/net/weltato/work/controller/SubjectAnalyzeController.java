/*
 * Exposes read-only exam score analyses under /exam/subject. Each is a GET whose query parameters
 * are bound by property name into one ExamScoreSearchParam and passed unchanged to the exam-score
 * service, whose result becomes the response body. No endpoint checks or alters the parameters, so
 * every filtering rule lives in that service. Adding an endpoint here means adding the matching
 * service method.
 */
package net.weltato.work.controller;

import net.weltato.report.param.ExamScoreSearchParam;
import net.weltato.report.service.IExamScoreBizService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping({"/exam/subject"})
public class SubjectAnalyzeController {
    @Autowired
    private IExamScoreBizService examScoreBizService;

    @GetMapping({"/avg-subjects"})
    @ResponseBody
    public Object avgSubjectsByParam(ExamScoreSearchParam searchParam) {
        return this.examScoreBizService.avgSubjectsByParam(searchParam);
    }

    // This takes the same parameter type as avg-subjects; which filters each of the two averages
    // honours is decided in the service, not here.
    @GetMapping({"/avg-subjects-all"})
    @ResponseBody
    public Object avgSubjectsAll(ExamScoreSearchParam searchParam) {
        return this.examScoreBizService.avgSubjectsAll(searchParam);
    }

    @GetMapping({"/max-subjects"})
    @ResponseBody
    public Object maxSubjectByParam(ExamScoreSearchParam searchParam) {
        return this.examScoreBizService.maxSubjectByParam(searchParam);
    }

    @GetMapping({"/prediction-score"})
    @ResponseBody
    public Object predictionScore(ExamScoreSearchParam searchParam) {
        return this.examScoreBizService.predictionScore(searchParam);
    }

    // The path is line-score while the handler calls keyUniversityScore; clients reach it by the
    // path.
    @GetMapping({"/line-score"})
    @ResponseBody
    public Object keyUniversityScore(ExamScoreSearchParam searchParam) {
        return this.examScoreBizService.keyUniversityScore(searchParam);
    }

    @GetMapping({"/subject-grade-score"})
    @ResponseBody
    public Object getSubjectGradeScore(ExamScoreSearchParam searchParam) {
        return this.examScoreBizService.getSubjectGradeScore(searchParam);
    }

    @GetMapping({"/class-subject-analyze"})
    @ResponseBody
    public Object classSubjectAnalyze(ExamScoreSearchParam searchParam) {
        return this.examScoreBizService.classSubjectAnalyze(searchParam);
    }

    // getSubjects receives the same search parameter type, so any field a client sets for an
    // analysis is also passed here unchanged.
    @GetMapping({"/get-subjects"})
    @ResponseBody
    public Object getSubjects(ExamScoreSearchParam searchParam) {
        return this.examScoreBizService.getSubjects(searchParam);
    }
}
