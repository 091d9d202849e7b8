/*
 * Declares the operations on assignment-style work for teachers, students and guardians. Listing
 * methods take a WorkBizListForm and a raw Page and return typed pages. Creation and change come
 * in three variants: add and release, add or release, and update or release, each returning the
 * WorkDto. Other methods cover detail views, class and student state statistics, answer submission
 * and browsing, likes, approval, comments and attachment lookup, returning a boolean for each
 * yes-or-no action.
 */
package net.weltato.work.service;

import com.we.base.enclosure.dto.EnclosureDto;
import com.we.base.release.dto.ReleaseStateListDto;
import com.we.base.release.dto.ReleaseStateStaticDto;
import com.we.core.db.page.Page;
import java.util.List;
import net.weltato.assignmentsheet.dto.AssignmentAnswerDto;
import net.weltato.assignmentsheet.dto.CommentDto;
import net.weltato.assignmentsheet.param.AssignSheetAnswerDeleteParam;
import net.weltato.assignmentsheet.param.AssignSheetAnswerQueryParam;
import net.weltato.assignmentsheet.param.AssignmentAnswerPageParam;
import net.weltato.assignmentsheet.param.CommentAddParam;
import net.weltato.work.dto.StudentStateSimple;
import net.weltato.work.dto.StudentWorkTaskBizDto;
import net.weltato.work.dto.TeacherWorkReleaseBizDto;
import net.weltato.work.dto.WorkDetailBizDto;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.dto.assignment.GuardianWorkDetailBizDto;
import net.weltato.work.dto.assignment.StudentWorkDetailBizDto;
import net.weltato.work.dto.assignment.TeacherWorkDetailBizDto;
import net.weltato.work.form.AssignmentBizAnswerForm;
import net.weltato.work.form.AssignmentLikeAddParam;
import net.weltato.work.form.AssignmentViewAnswerParam;
import net.weltato.work.form.ReleaseObjectBizForm;
import net.weltato.work.form.ReleaseWorkBizDetailForm;
import net.weltato.work.form.WorkBizDeleteForm;
import net.weltato.work.form.WorkBizDetailForm;
import net.weltato.work.form.WorkBizListForm;
import net.weltato.work.form.assignment.AssignmentBizAddForm;
import net.weltato.work.form.assignment.AssignmentBizCommitForm;
import net.weltato.work.form.assignment.AssignmentBizStaticForm;
import net.weltato.work.form.assignment.AssignmentBizUpdateOrReleaseForm;

/**
 * Implemented by {@link AssignmentBizService}.
 */
public interface IAssignmentBizService<T> {

    /**
     * The Page argument is the raw type, and the result is a Page of TeacherWorkReleaseBizDto.
     */
    Page<TeacherWorkReleaseBizDto> list4TeacherWork(WorkBizListForm form, Page page);

    Page<StudentWorkTaskBizDto> list4StudentWorkTask(WorkBizListForm form, Page page);

    /**
     * Returns the same StudentWorkTaskBizDto page type as the student listing, from the same
     * inputs.
     */
    Page<StudentWorkTaskBizDto> list4GuardianAssignment(WorkBizListForm form, Page page);

    WorkDto addAndRelease(AssignmentBizAddForm form);

    /**
     * Returns an int result after the commit form is applied.
     */
    int updateTaskState(AssignmentBizCommitForm form);

    int delete(WorkBizDeleteForm form);

    TeacherWorkDetailBizDto detailTeacherWork(WorkBizDetailForm workBizDetailForm);

    /**
     * detailStudentWork is overloaded: this one takes a WorkBizDetailForm, the next a
     * ReleaseWorkBizDetailForm; both return StudentWorkDetailBizDto.
     */
    StudentWorkDetailBizDto detailStudentWork(WorkBizDetailForm workBizDetailForm);

    StudentWorkDetailBizDto detailStudentWork(ReleaseWorkBizDetailForm releaseWorkBizDetailForm);

    GuardianWorkDetailBizDto detailGuardianWork(WorkBizDetailForm workBizDetailForm);

    /**
     * getWorkDetail, listPath and listStudent all return WorkDetailBizDto; listStudent takes a
     * ReleaseObjectBizForm instead.
     */
    WorkDetailBizDto getWorkDetail(WorkBizDetailForm workBizDetailForm);

    WorkDetailBizDto listPath(WorkBizDetailForm workBizDetailForm);

    WorkDetailBizDto listStudent(ReleaseObjectBizForm releaseObjectBizForm);

    /**
     * Both class-state methods take the same AssignmentBizStaticForm; this one returns a single
     * summary and the next a list.
     */
    ReleaseStateStaticDto staticClassState(AssignmentBizStaticForm form);

    List<ReleaseStateListDto> staticClassStateList(AssignmentBizStaticForm form);

    /**
     * The answer methods from here on take separate parameter types and report yes or no as a
     * boolean, except queryAnswer and listAnswer.
     */
    boolean submitAnswer(AssignmentBizAnswerForm form);

    AssignmentAnswerDto queryAnswer(AssignSheetAnswerQueryParam form);

    boolean delAnswer(AssignSheetAnswerDeleteParam form);

    boolean like(AssignmentLikeAddParam form);

    boolean unlike(AssignmentLikeAddParam form);

    boolean viewAnswer(AssignmentViewAnswerParam form);

    /**
     * Paging data comes inside AssignmentAnswerPageParam here, not as a separate Page argument.
     */
    Page<AssignmentAnswerDto> listAnswer(AssignmentAnswerPageParam form);

    List<StudentStateSimple> staticStudentState(AssignmentBizStaticForm form);

    /**
     * addOrRelease and addAndRelease take the same AssignmentBizAddForm and return WorkDto; they
     * are separate operations.
     */
    WorkDto addOrRelease(AssignmentBizAddForm form);

    WorkDto updateOrRelease(AssignmentBizUpdateOrReleaseForm form);

    /**
     * Takes a boxed task id, which may be null.
     */
    boolean approved(Long taskId);

    CommentDto addComment(CommentAddParam param);

    /**
     * Takes the id of the comment to remove, as returned in the CommentDto from addComment.
     */
    boolean deleteComment(Long commentId);

    /**
     * fromId and fromType are boxed, so either may be null.
     */
    List<EnclosureDto> getEnclosureMaking(Long fromId, Integer fromType);
}
