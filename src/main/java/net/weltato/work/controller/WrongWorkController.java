/*
 * Routes /work-wrong requests to IWrongWorkService. They cover class-level knowledge point
 * statistics, building student exercises, checks against the wrong book and teacher views of
 * students' wrong answers. Each handler passes its bound form, and a Page where one is declared,
 * to one service method and returns that result as the response body. Only questionExistWrongBook
 * adds anything from the session, the current user's id. POST handlers read JSON bodies, and GET
 * handlers bind query parameters.
 */
package net.weltato.work.controller;

import com.we.core.db.page.Page;
import com.we.core.web.annotation.Pagination;
import com.we.sso.client.util.SessionLocal;

import java.util.List;

import net.weltato.identify.param.KnowledgeNameForm;
import net.weltato.work.form.wrong.ErrorSelfExerciseForm;
import net.weltato.work.form.wrong.SimilarExerciseForm;
import net.weltato.work.form.wrong.WrongBizListForm;
import net.weltato.work.service.IWrongWorkService;
import net.weltato.wrong.param.ClassKnowledgeLoginScoreForm;
import net.weltato.wrong.param.WrongBookListForm;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/work-wrong")
public class WrongWorkController {

    @Autowired
    IWrongWorkService wrongWorkService;

    /**
     * 班级 知识点掉分水平
     */
    @RequestMapping(value = "/class-knowledge-losing", method = RequestMethod.POST)
    @ResponseBody
    public Object queryClassLosingScore(@RequestBody ClassKnowledgeLoginScoreForm form) {
        // ClassKnowledgeLoginScoreForm is shared by five class statistics endpoints, which differ
        // only in the service method they call.
        return wrongWorkService.queryClassKnowledgeLoginScoreLevel(form);
    }

    /**
     * 班级 知识点所挂题数量统计
     */
    @RequestMapping(value = "/class-knowledge-count", method = RequestMethod.POST)
    @ResponseBody
    public Object countClassKnowledgeNumber(@RequestBody WrongBizListForm form) {
        // Unlike the other class statistics endpoints, this one takes a WrongBizListForm.
        return wrongWorkService.countClassKnowledgeNumber(form);
    }

    /**
     * 班级 知识点掉分能力
     */
    @RequestMapping(value = "/class-knowledge-ability-losing", method = RequestMethod.POST)
    @ResponseBody
    public Object queryClassKnowledgeAbilityLosingScore(@RequestBody ClassKnowledgeLoginScoreForm form) {
        return wrongWorkService.queryClassKnowledgeAbilityLosingScore(form);
    }


    /**
     * 班级 知识点掉分方法
     */
    @RequestMapping(value = "/class-knowledge-method-losing", method = RequestMethod.POST)
    @ResponseBody
    public Object queryClassKnowledgeMethodLosingScore(@RequestBody ClassKnowledgeLoginScoreForm form) {
        return wrongWorkService.queryClassKnowledgeMethodLosingScore(form);
    }

    /**
     * 班级 知识点掉分难度
     */
    @RequestMapping(value = "/class-knowledge-diff-losing", method = RequestMethod.POST)
    @ResponseBody
    public Object queryClassKnowledgeDiffLosingScore(@RequestBody ClassKnowledgeLoginScoreForm form) {
        return wrongWorkService.queryClassKnowledgeDiffLosingScore(form);
    }


    /**
     * 班级 掉分类型
     */
    @RequestMapping(value = "/class-knowledge-errortype", method = RequestMethod.POST)
    @ResponseBody
    public Object queryClassKnowledgeErrorType(@RequestBody ClassKnowledgeLoginScoreForm form) {
        return wrongWorkService.queryClassKnowledgeErrorType(form);
    }


    /**
     * 学生生成自主订正卷
     */
    @RequestMapping(value = "/student/error-self-exercise", method = RequestMethod.POST)
    @ResponseBody
    public Object buildErrorSelfExercise(@RequestBody ErrorSelfExerciseForm form) {
        // No session user is added here, unlike question-exist; the form is passed on unchanged.
        return wrongWorkService.buildErrorSelfExercise(form);
    }

    /**
     * 学生生成相似变式卷
     */
    @RequestMapping(value = "/student/similar-exercise", method = RequestMethod.POST)
    @ResponseBody
    public Object buildSimilarExercise(@RequestBody SimilarExerciseForm form) {
        return wrongWorkService.buildSimilarExercise(form);
    }

    /**
     * 题目是否在错题本
     */
    @RequestMapping(value = "question-exist", method = RequestMethod.POST)
    @ResponseBody
    public Object questionExistWrongBook(@RequestBody List<String> questionId) {
        // The JSON array of question ids is checked against the session user's wrong book, not
        // against one named in the request.
        return wrongWorkService.questionExistWrongBook(questionId, SessionLocal.getUser().getId());
    }


    /**
     * 知识点错题数量
     */
    @ResponseBody
    @RequestMapping(value = "/general-knowledge", method = RequestMethod.GET)
    public Object getKnowledgeWrongQuestionNumber(WrongBookListForm form, Page page) {
        // A Page is bound here, but the handler has no @Pagination, unlike the teacher list
        // endpoints.
        return wrongWorkService.getKnowledgeWrongQuestionNumber(form,page);
    }

    /**
     *  老师页面错题修改错因详情
     */
    @ResponseBody
    @Pagination
    @RequestMapping(value = "/list-teacher-today-wrongs", method = RequestMethod.GET)
    public Object listTeacherTodayWrongs(WrongBizListForm form,Page page) {

        // Both the form and the Page are passed on, and the handler is marked @Pagination.
        return wrongWorkService.listTeacherTodayWrongs(form,page);
    }

    /**
     * 老师页面错题修改根据 根据 班级id skipStudentId 进行分页
     */
    @ResponseBody
    @Pagination
    @RequestMapping(value = "/list-wrong-student", method = RequestMethod.GET)
    public Object listWrongStudent(WrongBizListForm form) {
        // Marked @Pagination but takes no Page, so the whole form goes to the service alone.
        return wrongWorkService.wrongStudent(form);
    }

    /**
     *  老师练习页面错因详情，按题目列出相关错题
     */
    @ResponseBody
    @Pagination
    @RequestMapping(value = "/list-student-question-wrongs", method = RequestMethod.GET)
    public Object listStudentQuestionWrongs(WrongBizListForm form,Page page) {

        return wrongWorkService.listStudentQuestionWrongs(form,page);
    }

    /**
     * 老师订正护航错题修改总人数和修改页码
     */
    @ResponseBody
    @RequestMapping(value = "/today-count", method = RequestMethod.GET)
    public Object getTeacherTodayCount(WrongBizListForm form) {
        // Takes the same WrongBizListForm as the teacher list endpoints, with no Page.
        return wrongWorkService.getTeacherTodayCount(form);
    }

    /**
     *  老师练习页面错因详情，查询一题哪些学生做错
     */
    @ResponseBody
    @RequestMapping(value = "/list-student-wrong-question-answer", method = RequestMethod.GET)
    public Object listStuedntWrongQuestionAnswer(WrongBizListForm form) {

        return wrongWorkService.listStuedntWrongQuestionAnswer(form);
    }

    /**
     * Binds a KnowledgeNameForm from query parameters and returns identifyKnowledgeInfo's result
     * unchanged.
     */
    @RequestMapping(value = "knowledge",method = RequestMethod.GET)
    @ResponseBody
    public Object queryKnowledge(KnowledgeNameForm form) {

        return wrongWorkService.identifyKnowledgeInfo(form);
    }

    @RequestMapping(value = "wrong-book-summer",method = RequestMethod.GET)
    @ResponseBody
    public Object wrongBookSummer(WrongBookListForm form, Page page) {

        return wrongWorkService.wrongBookSummer(form,page);
    }


}
