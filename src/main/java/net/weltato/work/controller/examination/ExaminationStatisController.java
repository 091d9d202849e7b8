/*
 * Spring MVC controller under /work/examination/chart that serves exam and student statistics,
 * mostly as GET queries. Each handler binds request data into a param object and hands it to the
 * one injected ExamStatisticsService. The service result is returned through @ResponseBody. The
 * earlier chart handlers unpack classId and workId, plus at most one extra key, and pass them by
 * position. Later handlers pass the whole param object. The only handler that never calls the
 * service is day-section, which builds a default date window itself, and the service field is the
 * only state the handlers share.
 */
package net.weltato.work.controller.examination;

import com.we.base.common.param.BaseParam;
import com.we.core.common.util.DateTimeUtil;
import com.we.core.common.util.DateUtil;
import com.we.core.common.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.weltato.business.matching.constant.ExaminationConstant;
import net.weltato.business.matching.dto.ExaminationSuggestQuestionParam;
import net.weltato.business.matching.param.ClassExamBaseParam;
import net.weltato.business.matching.param.ClassStudentSubjectParam;
import net.weltato.business.matching.param.ClassSubjectDaySectionParam;
import net.weltato.business.matching.param.ClassSubjectParam;
import net.weltato.business.matching.param.StudentAbilityDaySectionParam;
import net.weltato.business.matching.param.StudentMethodDaySectionParam;
import net.weltato.business.matching.param.StudentSubjecExamAnalyzeParam;
import net.weltato.business.matching.param.StudentSubjectParam;
import net.weltato.work.controller.param.AbilityClassExamParam;
import net.weltato.work.controller.param.ClassExamParam;
import net.weltato.work.controller.param.KnowledgeClassExamParam;
import net.weltato.work.controller.param.MethodClassExamParam;
import net.weltato.work.controller.param.StudentClassExamParam;
import net.weltato.work.controller.param.WorkIdParam;
import net.weltato.work.form.examination.ExamWorkParam;
import net.weltato.work.service.examination.ExamStatisticsService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Exam chart and statistics endpoints. Only once-statistics reads a JSON body; the rest bind from
 * query parameters. No parameter is validated in this class, so empty ids go to the service as
 * they are.
 */
@Controller
@RequestMapping("/work/examination/chart")
public class ExaminationStatisController {

    /**
     * Field injection by type is the only shared state; every handler depends on it, so the
     * controller must come from the Spring container, because an instance built with new has a
     * null service.
     */
    @Autowired
    ExamStatisticsService examStatisticsService;

    /**
     * Mapped to POST alone, so Spring rejects a GET to this path before the method runs.
     */
    @RequestMapping(value = "/once-statistics",method = RequestMethod.POST)
    @ResponseBody
    public Object onceStatistics(@RequestBody ClassExamParam param){
        // The service result is not used. The caller always gets the literal "success" unless the
        // call throws.
        examStatisticsService.doStatisticsOnce(param.getWorkId(),param.getClassId());
        // The fixed string is written as the response body, so callers can only tell success from
        // failure by whether an error comes back.
        return "success";
    }
    @RequestMapping(value = "/class-info",method = RequestMethod.GET)
    @ResponseBody
    public Object getClassExamInfo(ClassExamParam param){
        // Mind the argument order. ExamStatisticsService methods here take classId before workId,
        // but the export service takes workId first.
        return examStatisticsService.getClassExamInfo(param.getClassId(),param.getWorkId());
    }
    /**
     * The grade list, grade distribution and the three scoring-rate queries below all take the
     * same (classId, workId) pair from ClassExamParam, so a change to that type reaches all of
     * them.
     */
    @RequestMapping(value = "/grade-list",method = RequestMethod.GET)
    @ResponseBody
    public Object getClassGradeList(ClassExamParam param){

        return examStatisticsService.getClassGradeList(param.getClassId(),param.getWorkId());
    }
    /**
     * Path strings are matched exactly as written, so changing the spelling of any mapping value
     * breaks every client that calls it.
     */
    @RequestMapping(value = "/grade-discribution",method = RequestMethod.GET)
    @ResponseBody
    public Object queryGradeDistribution(ClassExamParam param){

        return examStatisticsService.queryGradeDistribution(param.getClassId(),param.getWorkId());
    }
    @RequestMapping(value = "/question-scoring-rate",method = RequestMethod.GET)
    @ResponseBody
    public Object queryQuestionScoringRate(ClassExamParam param){
            // Scoring rate per question; the ability and method variants below differ only in the
            // service method they call.
            return examStatisticsService.queryQuestionScoringRate(param.getClassId(),param.getWorkId());
    }

    @RequestMapping(value = "/ability-scoring-rate",method = RequestMethod.GET)
    @ResponseBody
    public Object queryAbilityScoringRate(ClassExamParam param){
            return examStatisticsService.queryAbilityScoringRate(param.getClassId(),param.getWorkId());
    }

    @RequestMapping(value = "/method-scoring-rate",method = RequestMethod.GET)
    @ResponseBody
    public Object queryMethodScoringRate(ClassExamParam param){
        return examStatisticsService.queryMethodScoringRate(param.getClassId(),param.getWorkId());
    }

    @RequestMapping(value = "/ability-correct-discribution",method = RequestMethod.GET)
    @ResponseBody
    public Object queryAbilityCorrectDiscribution(AbilityClassExamParam param){
        // The correct-distribution queries narrow the class and exam results by one more id:
        // abilityId here, methodId and knowledge code below.
        return examStatisticsService.queryAbilityCorrectDiscribution(param.getClassId(),
                param.getWorkId(),param.getAbilityId());
    }

    @RequestMapping(value = "/method-correct-discribution",method = RequestMethod.GET)
    @ResponseBody
    public Object queryMethodCorrectDiscribution(MethodClassExamParam param){
        return examStatisticsService.queryMethodCorrectDiscribution(param.getClassId(),
                param.getWorkId(),param.getMethodId());
    }

    /**
     * Knowledge analyze is the class-wide view; knowledge-correct-discribution below narrows it to
     * one knowledge code.
     */
    @RequestMapping(value = "/knowledge-analyze",method = RequestMethod.GET)
    @ResponseBody
    public Object queryKnowledgeAnalyze(ClassExamParam param){
        return examStatisticsService.queryKnowledgeAnalyze(param.getClassId(),param.getWorkId());
    }

    @RequestMapping(value = "/knowledge-correct-discribution",method = RequestMethod.GET)
    @ResponseBody
    public Object queryKnowledgeCorrectDiscribution(KnowledgeClassExamParam param){
        // The extra key here is read from getCode rather than an id getter, and is passed third
        // after classId and workId.
        return examStatisticsService.queryKnowledgeCorrectDiscribution(param.getClassId(),
                param.getWorkId(),param.getCode());
    }

    @RequestMapping(value = "/student-grade",method = RequestMethod.GET)
    @ResponseBody
    public Object queryStudentGrade(StudentClassExamParam param){
        // Adds studentId as a third argument, keeping the classId-then-workId order of the other
        // positional calls.
        return examStatisticsService.queryStudentGrade(param.getClassId(),param.getWorkId(),param.getStudentId());
    }

    @RequestMapping(value = "/student-subject-analyze",method = RequestMethod.GET)
    @ResponseBody
    public Object queryStudentSujbectAnalyze(StudentSubjectParam param){
        // From here on, the whole param object goes to the service, which reads the fields it
        // needs.
        return examStatisticsService.queryStudentSujbectAnalyze(param);
    }

    /**
     * Returns the default window for the day-section queries: endDay is today and startDay is two
     * months earlier. Both use EXAM_DAY_FORMAT, so a client can send them back in the same format.
     * The param is never read.
     */
    @RequestMapping(value = "/day-section",method = RequestMethod.GET)
    @ResponseBody
    public Object getTimeSection(BaseParam param){
        // The keys endDay and startDay are what clients read; a HashMap gives no key order, so
        // clients must look values up by name.
        Map<String , Object> map = new HashMap<>();
        Date todayDate = DateTimeUtil.todayDate();
        // Derived from the same todayDate value rather than a second clock read, so both ends come
        // from one instant and cannot fall on either side of midnight.
        Date agoDate = DateUtil.addMonth(todayDate,-2);
        // SimpleDateFormat is not thread-safe, so each request builds its own instead of sharing a
        // field.
        SimpleDateFormat format = new SimpleDateFormat(ExaminationConstant.EXAM_DAY_FORMAT);
        // One formatter formats both dates, so startDay and endDay always share EXAM_DAY_FORMAT.
        String todayStr= format.format(todayDate);
        String twoMonthAgo=format.format(agoDate);
        map.put("endDay",todayStr);
        map.put("startDay",twoMonthAgo);
        return map;
    }

    @RequestMapping(value = "/student-subject-day-analyze",method = RequestMethod.GET)
    @ResponseBody
    public Object queryStudentSubjectExamScoringRateInDaySection(StudentSubjecExamAnalyzeParam param){
        // This and the other day-analyze handlers each bind their own param type, so their query
        // parameter names come from that type's fields.
        return examStatisticsService.queryStudentSubjectExamScoringRateInDaySection(param);
    }

    @RequestMapping(value = "/student-ability-history",method = RequestMethod.GET)
    @ResponseBody
    public Object queryStudentAbilityHistory(StudentSubjectParam param){
        // Ability and method history share StudentSubjectParam with student-subject-analyze, so a
        // field change in that type alters all three handlers.
        return examStatisticsService.queryStudentAbilityHistory(param);
    }

    @RequestMapping(value = "/student-method-history",method = RequestMethod.GET)
    @ResponseBody
    public Object queryStudentMethodHistory(StudentSubjectParam param){
        return examStatisticsService.queryStudentMethodHistory(param);
    }

    @RequestMapping(value = "/student-ability-day-analyze",method = RequestMethod.GET)
    @ResponseBody
    public Object queryStudentAbilityDaySectionAnalyze(StudentAbilityDaySectionParam param){
        // The ability and method day-section analyses use separate param types,
        // StudentAbilityDaySectionParam and StudentMethodDaySectionParam.
        return examStatisticsService.queryStudentAbilityDaySectionAnalyze(param);
    }

    @RequestMapping(value = "/student-method-day-analyze",method = RequestMethod.GET)
    @ResponseBody
    public Object queryStudentMethodDaySectionAnalyze(StudentMethodDaySectionParam param){
        return examStatisticsService.queryStudentMethodDaySectionAnalyze(param);
    }

    @RequestMapping(value = "/student-knowledge-history",method = RequestMethod.GET)
    @ResponseBody
    public Object queryStudentKnowledgeHistory(ClassStudentSubjectParam param){
        // Knowledge history binds ClassStudentSubjectParam, not the StudentSubjectParam used by
        // the ability and method history handlers.
        return examStatisticsService.queryStudentKnowledgeHistory(param);
    }

    @RequestMapping(value = "/class-subject-exam-number",method = RequestMethod.GET)
    @ResponseBody
    public Object queryClassSubjectExamNumber(ClassSubjectParam param){
        // Exam number and class-knowledge-history-analyze both bind ClassSubjectParam; the daily
        // score handler below takes ClassSubjectDaySectionParam.
        return examStatisticsService.queryClassSubjectExamNumber(param);
    }

    @RequestMapping(value = "/class-subject-daily-score",method = RequestMethod.GET)
    @ResponseBody
    public Object queryClassSubjectDailyScore(ClassSubjectDaySectionParam param){
        // The daily score query uses its own day-section param type, the class-level counterpart
        // of the student day-analyze handlers.
        return examStatisticsService.queryClassSubjectDailyScore(param);
    }

    @RequestMapping(value = "/class-knowledge-history-analyze",method = RequestMethod.GET)
    @ResponseBody
    public Object queryClassKnowledgeHistoryCompositeAnalyze(ClassSubjectParam param){
        return examStatisticsService.queryClassKnowledgeHistoryCompositeAnalyze(param);
    }

    @RequestMapping(value = "/explain-question-list",method = RequestMethod.GET)
    @ResponseBody
    public Object queryExaminationQuestionList4Explain(ClassExamParam param){
        // The explain lists take the whole ClassExamParam, not just classId and workId like the
        // chart queries above.
        return examStatisticsService.queryExaminationQuestionList4Explain(param);
    }

    @RequestMapping(value = "/explain-knowledge-list",method = RequestMethod.GET)
    @ResponseBody
    public Object queryExaminationKnowledgeList4Explain(ClassExamParam param){
        // Same binding as the question list above; only the service method differs.
        return examStatisticsService.queryExaminationKnowledgeList4Explain(param);
    }

    @RequestMapping(value = "/exam-knowledge-analyze",method = RequestMethod.GET)
    @ResponseBody
    public Object queryExaminationKnowledgeAnalyze(WorkIdParam param){
        // The only handler keyed by workId alone, with no classId, so its result is not limited to
        // one class by anything passed here.
        return examStatisticsService.queryExaminationKnowledgeAnalyze(param.getWorkId());
    }

    @RequestMapping(value = "/suggest-question",method = RequestMethod.GET)
    @ResponseBody
    public Object querySuggestQuestions(ExaminationSuggestQuestionParam param){
        // The param type comes from the business dto package, so its field names are shared with
        // code outside this controller.
        return examStatisticsService.querySuggestQuestions(param);
    }

    @RequestMapping(value = "/student-achievement-knowldge",method = RequestMethod.GET)
    @ResponseBody
    public Object queryStudentAchievementKnowldge(ClassExamBaseParam param){
        // ClassExamBaseParam is the business-layer type, distinct from the controller's
        // ClassExamParam used by the chart handlers.
        return examStatisticsService.queryStudentAchievementKnowldge(param);
    }

    @RequestMapping(value = "/teacher-readover-statis",method = RequestMethod.GET)
    @ResponseBody
    public Object teacherReadoverStatis(ExamWorkParam param){
        // The read-over statistics take an ExamWorkParam from the form package, not one of the
        // controller param types.
        return examStatisticsService.teacherReadoverStatis(param);
    }
}
