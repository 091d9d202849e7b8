/*
 * Declares wrong-book analytics and exercise building. The first five queries break down class
 * knowledge-point score loss by level, ability, method, difficulty and error type, each filtered
 * by ClassKnowledgeLoginScoreForm. Other members build self and similar exercises, list student
 * and teacher wrong questions (some of them paged), check whether question codes already exist in
 * a student's wrong book, and give the current week's date range.
 */
package net.weltato.work.service;

import com.we.core.db.page.Page;

import java.util.List;
import java.util.Map;

import net.weltato.identify.dto.KnowledgeIdentifyDto;
import net.weltato.identify.param.KnowledgeNameForm;
import net.weltato.work.dto.common.WeekRangeDto;
import net.weltato.work.dto.identify.IdentifyExistWrongDto;
import net.weltato.work.dto.wrong.StuedntWrongQuestionAnswer;
import net.weltato.work.dto.wrong.WrongQuestionStudentDto;
import net.weltato.work.form.wrong.ErrorSelfExerciseForm;
import net.weltato.work.form.wrong.SimilarExerciseForm;
import net.weltato.work.form.wrong.WrongBizListForm;
import net.weltato.work.form.wrong.WrongIdentifyedAddForm;
import net.weltato.wrong.dto.AbilityMethodLosingScore;
import net.weltato.wrong.dto.DiffLosingScore;
import net.weltato.wrong.dto.ErrorTypeNumberDto;
import net.weltato.wrong.dto.LosingScoreLevelDto;
import net.weltato.wrong.dto.WrongBookDto;
import net.weltato.wrong.param.ClassKnowledgeLoginScoreForm;
import net.weltato.wrong.param.WrongBookListForm;

/**
 * Description : IWrongWorkService
 */
public interface IWrongWorkService {

       /**
        * 功能描述: 查询知识点丢分水平分析
        * Param: ClassKnowledgeLoginScoreForm
        * Return: List<LosingScoreLevelDto>
       */
       List<LosingScoreLevelDto> queryClassKnowledgeLoginScoreLevel(ClassKnowledgeLoginScoreForm form);


       /**
        * 功能描述: 能力因素
        * Param: ClassKnowledgeLoginScoreForm
        * Return: List<AbilityMethodLosingScore>
       */
       List<AbilityMethodLosingScore> queryClassKnowledgeAbilityLosingScore(ClassKnowledgeLoginScoreForm form);

       /**
        * 功能描述: 解题方法
        * Param: form
        * Return: List<AbilityMethodLosingScore>
       */
       List<AbilityMethodLosingScore> queryClassKnowledgeMethodLosingScore(ClassKnowledgeLoginScoreForm form);

       /**
        * 功能描述: 难度系数
        * Param: form
        * Return: List<DiffLosingScore>
       */
       List<DiffLosingScore> queryClassKnowledgeDiffLosingScore(ClassKnowledgeLoginScoreForm form);

       /**
        * 功能描述: 错因分部
        * Param: form
        * Return: List<ErrorTypeNumberDto>
       */
       List<ErrorTypeNumberDto> queryClassKnowledgeErrorType(ClassKnowledgeLoginScoreForm form);

       /**
        * Returns Object, so callers must cast or serialize the result as it is.
        */
       Object buildErrorSelfExercise(ErrorSelfExerciseForm form);

       /**
        * Counts per class knowledge point as name-keyed rows; it filters with WrongBizListForm
        * rather than the class knowledge form used by the score-loss queries above.
        */
       List<Map<String,Object>> countClassKnowledgeNumber(WrongBizListForm form);

       /**
        * Builds from a SimilarExerciseForm and has the same untyped Object return as
        * buildErrorSelfExercise.
        */
       Object buildSimilarExercise(SimilarExerciseForm form);

        /**
         * 获得错题重做得分率
         * @param wrongId
         * @return
         */
       Double getRate4RepairedWrong(long wrongId);

       /**
        * Marked deprecated, so any caller compiles with a deprecation warning.
        */
       @Deprecated
       /**
        * 老的识别减分
        */
       Object addIdentifyedWrong(WrongIdentifyedAddForm form);

       /**
        * 功能描述: 学生错题统计
        * Param: studentId, classId
        */
       List<WrongBookDto> queryList(long studentId, long classId);

       /**
        * 功能描述: 错题详情
        * Param: scene, questionId, subjectId
        */
       WrongBookDto queryWrongDto(long scene, long questionId, long subjectId);

       /**
        * Takes a Page but returns a plain List, so no page totals reach the caller through this
        * return value.
        */
       List<WrongBookDto> getKnowledgeWrongQuestionNumber(WrongBookListForm form, Page page);

       //近七天最近布置错题数量
       Page<WrongBookDto> listTeacherTodayWrongs(WrongBizListForm form, Page page);

       //近一段时间某一知识点错题数量
       Page<WrongBookDto> listStudentQuestionWrongs(WrongBizListForm form, Page page);

       /**
        * Students with wrong questions for the shared filter form, returned as typed DTOs.
        */
       List<WrongQuestionStudentDto> wrongStudent(WrongBizListForm form);

       /**
        * Untyped result, so callers must know the concrete type to read the teacher's count.
        */
       Object getTeacherTodayCount(WrongBizListForm form);

       /**
        * Lists student answers to wrong questions for the filter form.
        */
       List<StuedntWrongQuestionAnswer> listStuedntWrongQuestionAnswer(WrongBizListForm form);

       /**
        * 功能描述: 判断题目是否存在于错题本
        * Param: codes, studentId
        * Return: List<IdentifyExistWrongDto>
       */
       List<IdentifyExistWrongDto> questionExistWrongBook(List<String> codes, Long studentId);


       /**
        * 功能描述: 识别知识点分析题目信息
        * Param: form
        * Return: KnowledgeIdentifyDto
       */
       KnowledgeIdentifyDto identifyKnowledgeInfo(KnowledgeNameForm form);


       /**
        * 功能描述: 本周起至时间
        * Param: []
        * Return: net.weltato.work.dto.common.WeekRangeDto
       */
       WeekRangeDto getWeekRangeDto();

       /**
        * Paged summary filtered by WrongBookListForm, unlike the WrongBizListForm used by the
        * other paged lists in this interface.
        */
       public Page<WrongBookDto> wrongBookSummer(WrongBookListForm form, Page page);

}
