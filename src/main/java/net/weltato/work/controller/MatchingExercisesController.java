/*
 * Spring MVC controller that exposes the HTTP endpoints for matching exercises. It covers listing,
 * creating, releasing and viewing the exercises, their statistics, likes, student submissions and
 * attachments. Almost every handler passes its bound form straight to one injected service and
 * returns that service's result as the response body. Handlers whose service call returns nothing
 * reply with a fixed status string instead. The release endpoint is the only one that validates
 * its input here, and no state is shared between requests beyond the injected singleton services.
 */
package net.weltato.work.controller;

import com.we.base.enclosure.enums.FileTypeEnum;
import com.we.base.enclosure.param.EnclosureParam;
import com.we.base.enclosure.service.IEnclosureBaseService;
import com.we.base.release.param.ReleaseTask;
import com.we.base.release.param.ReleaseUpdate;
import com.we.base.share.param.ShareListParam;
import com.we.biz.answers.service.IAnswerStatisticBizService;
import com.we.biz.answers.service.IAnswersBizService;
import com.we.biz.submit.form.StudentBizCommitForm;
import com.we.biz.submit.service.ISubmitBizService;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.core.web.annotation.Pagination;
import com.we.core.web.aop.NoRepeatSubmit;
import com.we.service.UserCacheService;

import java.util.List;
import java.util.stream.Collectors;

import net.weltato.business.matching.param.base.AnswerParam;
import net.weltato.common.like.param.LikeAddParam;
import net.weltato.common.like.param.LikeDeleteParam;
import net.weltato.common.like.service.ILikeBaseService;
import net.weltato.common.question.QuestionThirdpartyConfig;
import net.weltato.work.form.ReleaseTaskStudentForm;
import net.weltato.work.form.WorkBizDeleteForm;
import net.weltato.work.form.WorkBizListForm;
import net.weltato.work.form.WorkQuoteReleaseParam;
import net.weltato.work.form.matching.MatchingExercisesBizAddForm;
import net.weltato.work.form.matching.MatchingExercisesBizAddUpdateForm;
import net.weltato.work.form.matching.MatchingExercisesBizCommitForm;
import net.weltato.work.form.matching.MatchingExercisesBizListForm;
import net.weltato.work.service.IMatchingExercisesBizService;
import net.weltato.work.service.IMatchingStatisticBizService;
import net.weltato.work.service.IWorkBizService;
import net.weltato.work.service.IWorkCommonService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/work/matchingexercises")
public class MatchingExercisesController {

    /**
     * Dependencies are injected into fields by Spring; this service backs most of the endpoints.
     */
    @Autowired
    private IMatchingExercisesBizService matchingExercisesBizService;
    /**
     * Backs only the overall-answer list and detail endpoints.
     */
    @Autowired
    private IMatchingStatisticBizService matchingStatisticBizService;
    @Autowired
    private IWorkCommonService workCommonService;
    /**
     * Used only by the question-answer lookup endpoint.
     */
    @Autowired
    private IAnswersBizService answersBizService;
    @Autowired
    private IAnswerStatisticBizService answerStatisticBizService;
    /**
     * Used only by checkAnswerPaths to validate attachment paths.
     */
    @Autowired
    private IEnclosureBaseService enclosureBaseService;
    @Autowired
    private QuestionThirdpartyConfig questionThirdpartyConfig;
    @Autowired
    private UserCacheService userCacheService;
    @Autowired
    private IWorkBizService workBizService;
    /**
     * Handles student work submission rather than the matching exercises service.
     */
    @Autowired
    private ISubmitBizService submitBizService;
    /**
     * Backs the like and unlike endpoints directly.
     */
    @Autowired
    private ILikeBaseService likeBaseService;

    /**
     * 根据分享列表参数查询
     */
    @ResponseBody
    @Pagination
    @RequestMapping(value = "/list-teacher-work-share", method = RequestMethod.GET)
    public Object list4TeacherWork(ShareListParam form, Page page) {
        // This overloads list4TeacherWork(WorkBizListForm, Page); Java tells them apart by
        // parameter type, and the different request mappings keep the routes separate.
        return matchingExercisesBizService.listShareByParam(form, page);
    }

    /**
     * 根据业务列表参数查询
     */
    @ResponseBody
    @Pagination
    @RequestMapping(value = "/list-work", method = RequestMethod.GET)
    public Object listWork(WorkBizListForm form, Page page) {
        // Calls the same service method as /list-teacher-work, so both routes return the same
        // result for the same form.
        return matchingExercisesBizService.list4TeacherWork(form, page);
    }

    /**
     * 【教师作业列表】根据业务列表参数查询
     */
    @ResponseBody
    @Pagination
    @RequestMapping(value = "/list-teacher-work", method = RequestMethod.GET)
    public Object list4TeacherWork(WorkBizListForm form, Page page) {
        return matchingExercisesBizService.list4TeacherWork(form, page);
    }

    /**
     * 【代理教师老师作业列表】根据业务列表参数查询
     */
    @ResponseBody
    @Pagination
    @RequestMapping(value = "/list-agent-teacher-work", method = RequestMethod.GET)
    public Object listAgent4TeacherWork(WorkBizListForm form, Page page) {
        return matchingExercisesBizService.listAgent4TeacherWork(form, page);
    }

    /**
     * 【学生作业任务列表】根据业务列表参数查询
     */
    @ResponseBody
    @Pagination
    @RequestMapping(value = "/list-student-work-task", method = RequestMethod.GET)
    public Object list4StudentWorkTask(WorkBizListForm form, Page page) {
        return matchingExercisesBizService.list4StudentWorkTask(form, page);
    }

    /**
     * 【学生未完成作业列表】学生未完成作业列表
     */
    @ResponseBody
    @Pagination
    @RequestMapping(value = "/list-student-un-task", method = RequestMethod.GET)
    public Object list4StudentUnTask(ReleaseTask form) {
        // Unlike the other list endpoints, no Page is taken, so the service receives only the
        // ReleaseTask form.
        return matchingExercisesBizService.list4StudentUnTask(form);
    }

    /**
     * 【监护人--布置作业】根据业务列表参数查询
     */
    @ResponseBody
    @Pagination
    @RequestMapping(value = "/list-guardian-assignment", method = RequestMethod.GET)
    public Object list4GuardianAssignment(WorkBizListForm form, Page page) {
        return matchingExercisesBizService.list4GuardianAssignment(form, page);
    }

    /**
     * 添加组卷
     */
    @ResponseBody
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public Object add(@RequestBody MatchingExercisesBizAddForm form) {
        // The form is read from the JSON request body, whereas the GET list endpoints bind their
        // forms from query parameters.
        return matchingExercisesBizService.add(form);
    }

    @ResponseBody
    @RequestMapping(value = "/add-update", method = RequestMethod.POST)
    public Object addUpdate(@RequestBody MatchingExercisesBizAddUpdateForm form) {
        // Takes the same form type as add-work-share but calls a different service method.
        return matchingExercisesBizService.addUpdate(form);
    }

    @ResponseBody
    @RequestMapping(value = "/add-work-share", method = RequestMethod.POST)
    public Object addWorkShare(@RequestBody MatchingExercisesBizAddUpdateForm form) {
        // Shares its form type with add-update; only the service method differs.
        return matchingExercisesBizService.addWorkShare(form);
    }

    /**
     * 引用作业发布
     */
    @ResponseBody
    @RequestMapping(value = "/quote-release", method = RequestMethod.POST)
    public Object quoteRelease(@RequestBody WorkQuoteReleaseParam form) {
        // Quoted release takes its own parameter type rather than the add form.
        return matchingExercisesBizService.quoteRelease(form);
    }

    @ResponseBody
    @RequestMapping(value = "/release", method = RequestMethod.POST)
    public Object release(@RequestBody MatchingExercisesBizAddForm form) {
        // navigationCode must be non-empty and at least 8 characters long: "12345678" passes,
        // while "1234567" or an empty value fails. The emptiness check runs first, so length() is
        // only reached for a non-empty code.
        if(!Util.isEmpty(form.getNavigationCode()) && form.getNavigationCode().length()>=8){
            return matchingExercisesBizService.addAndRelease(form);
        }else{
            // When the check fails, nothing is added or released; the thrown exception's message
            // says navigationCode cannot be null and needs a minimum length of 8.
            throw ExceptionUtil.bEx("navigationCode不能为null，最小长度8");
        }

    }

    /**
     * 查看词语配对作业
     */
    @ResponseBody
    @RequestMapping(value = "/detail-teacher-matchingexercises", method = RequestMethod.POST)
    public Object detailTeacherMatchingexercises(@RequestBody MatchingExercisesBizListForm form) {
        // Both teacher detail routes take the same list form and differ only in the service method
        // they call.
        return matchingExercisesBizService.detailTeacherMatchingexercises(form);
    }

    /**
     * 查看词语配对作业
     */
    @ResponseBody
    @RequestMapping(value = "/detail-teacher-matchingexercises-compound", method = RequestMethod.POST)
    public Object detailTeacherMatchingexercisesCompound(@RequestBody MatchingExercisesBizListForm form) {
        return matchingExercisesBizService.detailTeacherMatchingexercisesCompound(form);
    }

    /**
     * 学生响应情况
     */
    @ResponseBody
    @RequestMapping(value = "/student-respond-situation", method = RequestMethod.POST)
    public Object studentRespondSituation(@RequestBody MatchingExercisesBizListForm form) {
        // Reads how students responded to an exercise, using the same list form as the detail
        // views.
        return matchingExercisesBizService.studentRespondSituation(form);
    }

    /**
     * 获取习题答案
     */
    @ResponseBody
    @RequestMapping(value = "/user-question-answer-call", method = RequestMethod.POST)
    public Object getUserQuestionAnswerCall(@RequestBody AnswerParam param) {
        // The answer lookup goes to the answers service, not the matching exercises service.
        return answersBizService.getUserQuestionAnswerCall(param);
    }

    /**
     * 点赞
     */
    @ResponseBody
    @RequestMapping(value = "/like", method = RequestMethod.POST)
    public Object commonLike(@RequestBody LikeAddParam param) {
        // The like is added with no checks in this controller; any duplicate handling is left to
        // the service.
        return likeBaseService.add(param);
    }

    /**
     * 取消点赞
     */
    @ResponseBody
    @RequestMapping(value = "/unlike", method = RequestMethod.POST)
    public Object commonUnLike(@RequestBody LikeDeleteParam param) {
        // The unlike route mirrors the like route, delegating the delete unchanged.
        return likeBaseService.delete(param);
    }

    /**
     * 学生考试结果详情
     */
    @ResponseBody
    @RequestMapping(value = "/detail-student-answer", method = RequestMethod.POST)
    public Object detailStudentAnswer(@RequestBody MatchingExercisesBizListForm form) {
        // Returns one student's answer detail from the matching exercises service.
        return matchingExercisesBizService.detailStudentAnswer(form);
    }

    /**
     * 总体答题情况
     */
    @ResponseBody
    @RequestMapping(value = "/list-overall-answer", method = RequestMethod.POST)
    public Object listOverallAnswer(@RequestBody MatchingExercisesBizListForm form) {
        // Overall answer statistics come from the separate statistics service.
        return matchingStatisticBizService.listOverallAnswer(form);
    }

    /**
     * 总体习题详情
     */
    @ResponseBody
    @RequestMapping(value = "/detail-overall-answer", method = RequestMethod.POST)
    public Object detailOverallAnswer(@RequestBody MatchingExercisesBizListForm form) {
        return matchingStatisticBizService.detailOverallAnswer(form);
    }

    /**
     * 作业统计
     */
    @ResponseBody
    @RequestMapping(value = "/work-statistic", method = RequestMethod.POST)
    public Object detailOverallAnswer(@RequestBody AnswerParam param) {
        // This overloads detailOverallAnswer(MatchingExercisesBizListForm), but it is mapped to
        // /work-statistic and reads work statistics from the answer statistics service.
        return answerStatisticBizService.getWorkStatistic(param);
    }

    /**
     * 学生总体答题情况
     */
    @ResponseBody
    @RequestMapping(value = "/list-student-overall-answer", method = RequestMethod.POST)
    public Object listStudentOverallAnswer(@RequestBody MatchingExercisesBizListForm form) {
        // Per-student overall answers stay with the matching exercises service, unlike the two
        // overall statistics routes above.
        return matchingExercisesBizService.listStudentOverallAnswer(form);
    }

    /**
     * 调整结束时间
     */
    @ResponseBody
    @RequestMapping(value = "/adjustment-endtime", method = RequestMethod.POST)
    public Object adjustmentEndtime(@RequestBody ReleaseUpdate form) {
        // The fixed string "更新成功" (update succeeded) is returned only if the call completes; an
        // exception from the service propagates instead.
        matchingExercisesBizService.adjustmentEndtime(form);
        return "更新成功";
    }

    /**
     * 给没做的学生发送信息
     */
    @ResponseBody
    @RequestMapping(value = "/urge", method = RequestMethod.POST)
    public Object urge(@RequestBody MatchingExercisesBizListForm form) {
        // Messages go to students who have not done the work; the reply is a fixed success string
        // once the call returns.
        matchingExercisesBizService.urge(form);
        return "发送成功";
    }

    /**
     * 删除作业
     */
    @ResponseBody
    @RequestMapping(value = "/delete-teacher-matchingexercises", method = RequestMethod.POST)
    public Object delete(@RequestBody WorkBizDeleteForm form) {
        // Deletion returns no result, so the handler answers with a constant success string.
        matchingExercisesBizService.delete(form);
        return "成功";
    }

    /**
     * 修改分享引用
     */
    @ResponseBody
    @RequestMapping(value = "/update-quote-share", method = RequestMethod.GET)
    public Object updateQuoteShare(long shareId) {
        // shareId is a primitive long bound from the query string, so a missing value cannot be
        // bound and the request fails before the service is reached.
        matchingExercisesBizService.updateQuoteShare(shareId);
        return "成功";
    }

    /**
     * 取消分享
     */
    @ResponseBody
    @RequestMapping(value = "/delete-share", method = RequestMethod.GET)
    public Object deleteShare(long shareId) {
        // Cancelling a share uses the same primitive shareId binding as update-quote-share.
        matchingExercisesBizService.deleteShare(shareId);
        return "成功";
    }

    /**
     * 学生习题列表
     */
    @ResponseBody
    @RequestMapping(value = "/list-student-question", method = RequestMethod.POST)
    public Object listStudentQuestion(@RequestBody MatchingExercisesBizListForm form) {
        // Lists the questions for a student, using the list form.
        return matchingExercisesBizService.listStudentQuestion(form);
    }


    /**
     * 完成学生作业
     */
    @ResponseBody
    @RequestMapping(value = "/add-student-work", method = RequestMethod.POST)
    @NoRepeatSubmit(lockTime = 360)
    public Object addStudentWork(@RequestBody StudentBizCommitForm form) {
        // The submission is handled by the submit service with a StudentBizCommitForm; after it
        // returns, the reply is the constant "更新成功".
        submitBizService.addStudentWork(form);
        return "更新成功";
    }

    /**
     * 检查答案附件的路径，文档类型的附件除外
     */
    private void checkAnswerPaths(@RequestBody MatchingExercisesBizCommitForm form) {
        // Has no request mapping, so it runs only when called directly. A null or empty question
        // list skips all checks.
        if (!Util.isEmpty(form.getQuestionBizCommitFormList())) {
            // Only questions that carry answer attachments are visited.
            form.getQuestionBizCommitFormList().stream().
                    filter(p -> !Util.isEmpty(p.getAnswerEnclosures())).
                    forEach(p -> {
                        // Attachments whose answerType equals the document type key are dropped,
                        // and the contents of the rest are collected as paths. For example, a
                        // question with one image and one document yields a one-element list.
                        List<String> files = p.getAnswerEnclosures().stream().filter(n -> n.getAnswerType() != FileTypeEnum.DOCUMENT.intKey()).map(n -> n.getContent()).collect
                                (Collectors.toList());
                        // If every attachment was a document, the list is empty and the path check
                        // is skipped. The service is therefore called once for each question that
                        // has at least one non-document file.
                        if (!Util.isEmpty(files)) {
                            enclosureBaseService.checkEnclosurePath(files);
                        }
                    });
        }
    }

    /**
     * 作业的成果讲解
     */
    @ResponseBody
    @RequestMapping(value = "/result-student-work", method = RequestMethod.POST)
    public Object resultStudentWork(@RequestBody MatchingExercisesBizCommitForm form) {
        // Result explanation and analysis explanation both take the commit form and differ only in
        // the service method.
        return matchingExercisesBizService.resultStudentWork(form);
    }

    /**
     * 作业的分析讲解
     */
    @ResponseBody
    @RequestMapping(value = "/analysis-student-work", method = RequestMethod.POST)
    public Object analysisStudentWork(@RequestBody MatchingExercisesBizCommitForm form) {
        return matchingExercisesBizService.analysisStudentWork(form);
    }

    /**
     * 重做作业
     */
    @ResponseBody
    @RequestMapping(value = "/repeatedly-student-work", method = RequestMethod.POST)
    public Object repeatedlyStudentWork(@RequestBody MatchingExercisesBizListForm form) {
        // Redoing work takes the list form, not the commit form, and returns the service result as
        // is.
        return matchingExercisesBizService.repeatedlyStudentWork(form);
    }


    /**
     * 监护人查看作业详情
     */
    @ResponseBody
    @RequestMapping(value = "/detail-guardian-work", method = RequestMethod.POST)
    public Object detailGuardianWork(@RequestBody MatchingExercisesBizCommitForm form) {
        // The guardian view takes the commit form, like the result and analysis endpoints.
        return matchingExercisesBizService.detailGuardianWork(form);
    }

    /**
     * 导航码缓存列表
     */
    @ResponseBody
    @RequestMapping(value = "/list-cache", method = RequestMethod.GET)
    public Object listNavigationCodeCache(long userId) {
        // userId is a primitive long, so it must be present in the query string.
        return workCommonService.listNavigationCodeCache(userId);
    }

    /**
     * 查询用户举一反三学习信息
     */
    @ResponseBody
    @RequestMapping(value = "learn-analogy-info", method = RequestMethod.GET)
    public Object queryUserLearnByAnalogyInfo(Long userId, @RequestParam(required=false,defaultValue = "") String beginTime,@RequestParam(required=false,defaultValue = "") String endTime) {
        // The mapping has no leading slash, but Spring still joins it to the class path. userId is
        // a boxed Long, so it arrives as null when omitted, while absent beginTime and endTime
        // default to empty strings; all three are passed to the service unchanged.
        return workBizService.queryUserLearnByAnalogy(userId,beginTime,endTime);
    }

    /**
     * 重置作业
     */
    @ResponseBody
    @RequestMapping(value = "reset-student-task", method = RequestMethod.POST)
    public Object resetStudentTask(@RequestBody ReleaseTaskStudentForm form) {
        // Resetting a student task is routed to the common work service, not the matching
        // exercises service.
        return workCommonService.resetStudentTask(form);
    }

    /**
     * 查询附件
     */
    @ResponseBody
    @RequestMapping(value = "/query-enclosure", method = RequestMethod.GET)
    public Object queryEnclosure(long fromId, int fromType) {
        // Both fromId and fromType are primitives bound from the query string and must be present;
        // together they build the EnclosureParam for the lookup.
        return matchingExercisesBizService.queryEnclosure(new EnclosureParam(fromId, fromType));
    }

}
