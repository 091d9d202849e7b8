/*
 * Contract for the wrong-question book. It covers single and batch writes, an add-or-update keyed
 * by release, student and question, and deletes by question, release or work. It also covers many
 * listings filtered by a condition map or a typed form, grouped and single counts, per-class
 * losing-score breakdowns, and focus and filing flags. Paged methods take a Page next to their
 * conditions. Typed forms (WrongBookListForm, WrongBookTeacherFindFrom,
 * ClassKnowledgeLoginScoreForm) carry filters as fields instead of map keys.
 */
package net.weltato.wrong.service;

import com.we.core.db.interfaces.IDtoBaseService;
import com.we.core.db.page.Page;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.weltato.wrong.dto.AbilityMethodLosingScore;
import net.weltato.wrong.dto.CountNumberDto;
import net.weltato.wrong.dto.DiffLosingScore;
import net.weltato.wrong.dto.ErrorTypeNumberDto;
import net.weltato.wrong.dto.KnowledgeCodeAnalyzeDto;
import net.weltato.wrong.dto.StudentWrongMicroFilter;
import net.weltato.wrong.dto.UserLosingScore;
import net.weltato.wrong.dto.WrongBookDto;
import net.weltato.wrong.dto.WrongCountDto;
import net.weltato.wrong.param.ClassKnowledgeLoginScoreForm;
import net.weltato.wrong.param.WrongBookAddForm;
import net.weltato.wrong.param.WrongBookDeleteForm;
import net.weltato.wrong.param.WrongBookListForm;
import net.weltato.wrong.param.WrongBookTeacherFindFrom;
import net.weltato.wrong.param.WrongBookUpdateForm;
import net.weltato.wrong.param.WrongFocusForm;

/**
 * 错题本。条件 Map 的键为列名（如 creater_id、class_ids、subject_id、beginTime、endTime，见
 * WrongBookBaseService）；delete、list(ids, page) 来自 IDtoBaseService。
 */
public interface IWrongBookBaseService extends IDtoBaseService<WrongBookDto> {

    /**
     * Lookup by a boxed id; getWrongBook below has the same signature.
     */
    WrongBookDto get(Long id);

    WrongBookDto getWrongBook(Long id);

    WrongBookDto addOne(WrongBookAddForm form);

    /**
     * Batch counterpart of addOne, with one form per wrong question.
     */
    List<WrongBookDto> addBatch(List<WrongBookAddForm> list);

    /**
     * 同一发布中学生的同一题已在错题本时更新作答，否则新增
     */
    WrongBookDto addUpdateOne(WrongBookAddForm form);

    int updateOne(WrongBookUpdateForm form);

    /**
     * Chooses the row by release, student and question, as WrongBookDeleteForm holds.
     */
    int deleteOne(WrongBookDeleteForm form);

    /**
     * Covers a student's whole release, wider than deleteOne's single question.
     */
    int deleteStudentWrongBook(long releaseId, long studentId);

    /**
     * 按作业（workId，必需）及 createrId、releaseId 删除
     */
    int deleteByWorkId(Map<String, Object> param);

    List<WrongBookDto> list(Map<String, Object> param, Page page);

    List<WrongBookDto> listByCodeList(Map<String, Object> param, Page page);

    List<WrongBookDto> listStudentAllWrongs(Map<String, Object> param);

    /**
     * The student listings share one shape: a condition map plus a StudentWrongMicroFilter, with a
     * Page where results are paged.
     */
    List<WrongBookDto> listStudentWrongs(Map<String, Object> param, StudentWrongMicroFilter filter, Page page);

    List<WrongBookDto> listStudentWrongsFilterMicro(Map<String, Object> param, StudentWrongMicroFilter filter, Page page);

    /**
     * Takes the same map and filter as listStudentWrongsFilterMicro but no page, and returns a
     * long count.
     */
    long listStudentWrongsFilterMicroCount(Map<String, Object> param, StudentWrongMicroFilter filter);

    List<WrongBookDto> findlistStudentSelfWrongs(Map<String, Object> param, StudentWrongMicroFilter filter, Page page);

    /**
     * 可用来出练习的错题，每道题一条
     */
    List<WrongBookDto> listStudentForExercise(Map<String, Object> param, StudentWrongMicroFilter filter);

    /**
     * Takes an untyped form, so which fields act as filters is up to the implementation.
     */
    List<WrongBookDto> listWrong(Object form, Page page);

    List<WrongBookDto> findWrongBook(WrongBookListForm form);

    /**
     * Looks up several wrong questions by their ids in one call.
     */
    List<WrongBookDto> findWrongBookIds(List<Long> wrongIds);

    List<WrongBookDto> queryList(long workId, long studentId);

    /**
     * Chooses the entry by release, student and question, the same key used by addUpdateOne and
     * deleteOne.
     */
    WrongBookDto queryWrongDto(long releaseId, long createrId, long questionId);

    /**
     * Returns only ids, not DTOs.
     */
    List<Long> queryUserAllWrongBookRecordId(long userId);

    List<WrongBookDto> qryWrongQuestionId(WrongBookListForm form);

    List<WrongBookDto> findAll(Boolean forceUpdateMark);

    /**
     * 按列分组计数，每组 {countName: 列值, count: 错题数}
     */
    List<Map<String, Object>> countByKeys(Map<String, Object> param, String column);

    /**
     * The countByKeys overload and its SubjectId and Student variants share one signature; each
     * takes a WrongBookListForm besides the map and column.
     */
    List<Map<String, Object>> countByKeys(Map<String, Object> param, String column, WrongBookListForm form);

    List<Map<String, Object>> countByKeysAndSubjectId(Map<String, Object> param, String column, WrongBookListForm form);

    List<Map<String, Object>> countByKeysStudent(Map<String, Object> param, String column, WrongBookListForm form);

    /**
     * Returns one total instead of per-column groups.
     */
    int countSingleByKeys(Map<String, Object> param, WrongBookListForm form);

    List<Map<String, Object>> countClassKnowledgeNumber(Map<String, Object> param);

    /**
     * One overload counts for a single student and the other for classes in one subject; both are
     * bounded by begin and end time strings.
     */
    int countStudentDistinctWrongNumber(long studentId, String beginTime, String endTime);

    int countStudentDistinctWrongNumber(List<Long> classIds, long subjectId, String beginTime, String endTime);

    List<Long> getOccurrencNumber(Map<String, Object> param);

    List<Long> getOccurrencNumberAndParam(Map<String, Object> param, StudentWrongMicroFilter filter);

    Integer getErrorNumber(Map<String, Object> param);

    List<WrongBookDto> getWrongBookAndQuestionId(Map<String, Object> param);

    List<WrongBookDto> getWrongBookAndQuestionIdByName(Map<String, Object> param);

    /**
     * Returned as a Set, so the ids carry no duplicates.
     */
    Set<Long> findpointLossRateAll(Map<String, Object> param);

    Integer findByStudentGroup(List<Long> wrongIds);

    /**
     * spreadOver and finishingUp both reduce a condition map to one CountNumberDto.
     */
    CountNumberDto spreadOver(Map<String, Object> param);

    CountNumberDto finishingUp(Map<String, Object> param);

    List<WrongBookDto> weakKnowledgePoints(Map<String, Object> param);

    List<WrongBookDto> findWrongBookKnowledge(Map<String, Object> param);

    List<WrongBookDto> knowledgeClassErrorQuestion(Map<String, Object> param);

    List<WrongBookDto> knowledgeAtlas(Map<String, Object> param);

    List<WrongBookDto> getKnowledgeWrongQuestionNumber(WrongBookListForm form, Page page);

    List<WrongBookDto> getWrongSingleQuestionAndNumber(Object form, Page page);

    List<KnowledgeCodeAnalyzeDto> errorTypeLosing(WrongBookListForm form);

    List<WrongBookDto> errorQuestionNumber(WrongBookListForm form);

    List<WrongBookDto> newErrorQuestion(WrongBookListForm form);

    List<WrongBookDto> newErrorobjectType(WrongBookListForm form);

    List<WrongBookDto> newErrorCount(WrongBookListForm form);

    List<WrongBookDto> masteredErrorCount(WrongBookListForm form);

    List<WrongBookDto> antiThreeCount(WrongBookListForm form);

    /**
     * The class losing-score queries all take a ClassKnowledgeLoginScoreForm and split losses by
     * user, ability, method, difficulty and error type.
     */
    List<UserLosingScore> queryClassLosingScore(ClassKnowledgeLoginScoreForm form);

    List<AbilityMethodLosingScore> queryClassKnowledgeAbilityLosingScore(ClassKnowledgeLoginScoreForm form);

    List<AbilityMethodLosingScore> queryClassKnowledgeMethodLosingScore(ClassKnowledgeLoginScoreForm form);

    /**
     * The difficulty codes to report on are passed apart from the form.
     */
    List<DiffLosingScore> queryClassKnowledgeDiffLosingScore(ClassKnowledgeLoginScoreForm form, List<String> diffCodes);

    List<ErrorTypeNumberDto> queryClassKnowledgeErrorType(ClassKnowledgeLoginScoreForm form);

    WrongBookDto findTeacherWrongBook(WrongBookTeacherFindFrom form);

    /**
     * Each WrongCountDto pairs a subject, source and module with a wrong-question count.
     */
    List<WrongCountDto> getWrongBookCountBySchoolId(WrongBookTeacherFindFrom form);

    /**
     * 与该题对照同一第三方题目的全部题目（含本题）；只有本题时为空列表
     */
    List<Long> findQuestionIdsByQuestionId(Long questionId);

    int addWrongFocus(WrongFocusForm form);

    List<Map<String, Object>> listWrongFocus(WrongFocusForm form);

    /**
     * Applies one boxed filing value to every listed wrong id.
     */
    int updateStudentPigeonhole(List<Long> wrongIds, Integer filing);
}
