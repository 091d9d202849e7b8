/*
 * Declares the full life cycle of matching exercises: listing for teachers, agents, students and
 * guardians, creation with or without release, sharing and quoting, detail and answer views,
 * end-time changes, reminders, deletion, student submission and result analysis. Listing methods
 * take a WorkBizListForm and a raw Page. Most detail methods take a MatchingExercisesBizListForm,
 * and the student work methods take a MatchingExercisesBizCommitForm. Several names are overloaded
 * with different parameter types.
 */
package net.weltato.work.service;

import com.we.base.enclosure.dto.EnclosureDto;
import com.we.base.enclosure.param.EnclosureParam;
import com.we.base.release.dto.ReleaseTaskDto;
import com.we.base.release.param.ReleaseTask;
import com.we.base.release.param.ReleaseUpdate;
import com.we.base.share.param.ShareListParam;
import com.we.base.user.dto.UserDetailDto;
import com.we.core.db.page.Page;
import java.util.List;
import java.util.Map;
import net.weltato.business.matching.dto.ExerciseDto;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.work.dto.StudentWorkTaskBizDto;
import net.weltato.work.dto.TeacherWorkReleaseBizDto;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.dto.WorkShareDto;
import net.weltato.work.dto.matching.MatchingExercisesBizDto;
import net.weltato.work.dto.matching.MatchingExercisesCompoundQuestionsBizDto;
import net.weltato.work.dto.matching.MatchingExercisesDetailBizDto;
import net.weltato.work.dto.matching.MatchingExercisesResultBizDto;
import net.weltato.work.dto.matching.QuestionRelateAnswerDto;
import net.weltato.work.dto.matching.RepeatedlyExercisesBizDto;
import net.weltato.work.form.WorkBizDeleteForm;
import net.weltato.work.form.WorkBizListForm;
import net.weltato.work.form.WorkQuoteReleaseParam;
import net.weltato.work.form.matching.MatchingExercisesBizAddForm;
import net.weltato.work.form.matching.MatchingExercisesBizAddUpdateForm;
import net.weltato.work.form.matching.MatchingExercisesBizCommitForm;
import net.weltato.work.form.matching.MatchingExercisesBizListForm;
import net.weltato.work.form.matching.MatchingExercisesBizUpdateForm;

/**
 * Implemented by {@link MatchingExercisesBizService}.
 */
public interface IMatchingExercisesBizService<T> {

    /**
     * The three Page methods for teachers and agents share the same inputs and result type.
     */
    Page<TeacherWorkReleaseBizDto> list4TeacherWork(WorkBizListForm form, Page page);

    Page<TeacherWorkReleaseBizDto> listAgent4TeacherWork(WorkBizListForm form, Page page);

    Page<StudentWorkTaskBizDto> list4StudentWorkTask(WorkBizListForm form, Page page);

    /**
     * Takes a ReleaseTask and returns user details as a plain list, not a page.
     */
    List<UserDetailDto> list4StudentUnTask(ReleaseTask form);

    Page<StudentWorkTaskBizDto> list4GuardianAssignment(WorkBizListForm form, Page page);

    /**
     * add, addUpdate and addAndRelease each return WorkDto; add and addAndRelease share the
     * MatchingExercisesBizAddForm type.
     */
    WorkDto addAndRelease(MatchingExercisesBizAddForm form);

    /**
     * Returns a long, presumably the share id used by updateQuoteShare and deleteShare.
     */
    long addWorkShare(MatchingExercisesBizAddUpdateForm form);

    /**
     * Takes a ShareListParam and a raw Page and returns a page of WorkShareDto.
     */
    Page<WorkShareDto> listShareByParam(ShareListParam form, Page page);

    /**
     * updateQuoteShare and deleteShare take only a share id and return nothing.
     */
    void updateQuoteShare(long shareId);

    void deleteShare(long shareId);

    WorkDto add(MatchingExercisesBizAddForm form);

    WorkDto addUpdate(MatchingExercisesBizAddUpdateForm form);

    /**
     * Returns MatchingExercisesBizDto, like detailStudentAnswer and listStudentQuestion, from the
     * same form type.
     */
    MatchingExercisesBizDto detailTeacherMatchingexercises(MatchingExercisesBizListForm form);

    /**
     * Same input as detailTeacherMatchingexercises but returns the compound-questions DTO.
     */
    MatchingExercisesCompoundQuestionsBizDto detailTeacherMatchingexercisesCompound(MatchingExercisesBizListForm form);

    MatchingExercisesDetailBizDto studentRespondSituation(MatchingExercisesBizListForm form);

    MatchingExercisesBizDto detailStudentAnswer(MatchingExercisesBizListForm form);

    /**
     * Returns one QuestionRelateAnswerDto per entry as a plain list.
     */
    List<QuestionRelateAnswerDto> listStudentOverallAnswer(MatchingExercisesBizListForm form);

    /**
     * adjustmentEndtime is overloaded: this version takes a ReleaseUpdate, the next a
     * MatchingExercisesBizUpdateForm; both return nothing.
     */
    void adjustmentEndtime(ReleaseUpdate form);

    void adjustmentEndtime(MatchingExercisesBizUpdateForm form);

    void urge(MatchingExercisesBizListForm form);

    /**
     * Returns an int, like the other delete in IAssignmentBizService with the same
     * WorkBizDeleteForm.
     */
    int delete(WorkBizDeleteForm form);

    MatchingExercisesBizDto listStudentQuestion(MatchingExercisesBizListForm form);

    /**
     * addStudentWork is overloaded: this version takes only the commit form, while the longer one
     * also takes the exercise, a question-id map, the question list and the release task.
     */
    int addStudentWork(MatchingExercisesBizCommitForm form);

    /**
     * Takes the same commit form as addStudentWork and also returns an int.
     */
    int addStudentWorkClassroom(MatchingExercisesBizCommitForm form);

    /**
     * The Map is keyed by Long with QuestionRelateDto values, alongside the questionRelateList
     * passed in the same call.
     */
    int addStudentWork(MatchingExercisesBizCommitForm form, ExerciseDto exerciseDto, Map<Long, QuestionRelateDto> map, List<QuestionRelateDto> questionRelateList, ReleaseTaskDto releaseTaskDto);

    /**
     * resultStudentWork and detailGuardianWork both take the commit form and return
     * MatchingExercisesResultBizDto.
     */
    MatchingExercisesResultBizDto resultStudentWork(MatchingExercisesBizCommitForm form);

    MatchingExercisesBizDto analysisStudentWork(MatchingExercisesBizCommitForm form);

    /**
     * Takes the list form and returns a RepeatedlyExercisesBizDto.
     */
    RepeatedlyExercisesBizDto repeatedlyStudentWork(MatchingExercisesBizListForm form);

    MatchingExercisesResultBizDto detailGuardianWork(MatchingExercisesBizCommitForm form);

    /**
     * Takes a WorkQuoteReleaseParam and returns the WorkDto.
     */
    WorkDto quoteRelease(WorkQuoteReleaseParam form);

    /**
     * Takes an EnclosureParam and returns EnclosureDto entries, with the same signature as
     * IEnclosureBizService.queryEnclosureList.
     */
    List<EnclosureDto> queryEnclosure(EnclosureParam param);
}
