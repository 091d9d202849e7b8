/*
 * Declares the work operations shared across work types. These are question removal and work
 * detail, and a per-user navigation code cache. It also has paged teacher, pending-disposal and
 * student lists, and release task and release lookups. The rest are title counting, deletion,
 * unreleased lists for two param types, simple update, paper and work download, robot PDF export,
 * student task reset and release.
 */
package net.weltato.work.service;

import com.we.base.classes.dto.ClassDto;
import com.we.base.release.dto.ReleaseDto;
import com.we.core.db.page.Page;
import java.util.List;
import net.weltato.business.matching.dto.WorkUnreleaseDto;
import net.weltato.business.matching.param.ExerciseUnreleaseParam;
import net.weltato.work.dto.ReleaseTaskSimpleDto;
import net.weltato.work.dto.StudentWorkTaskBizDto;
import net.weltato.work.dto.TeacherWorkReleaseBizDto;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.dto.WorkPaperDto;
import net.weltato.work.form.ReleaseTaskStudentForm;
import net.weltato.work.form.WorkBizListForm;
import net.weltato.work.form.WorkQuestionRemoveParam;
import net.weltato.work.form.WorkReleaseParam;
import net.weltato.work.form.WorkSimpleUpdateForm;
import net.weltato.work.param.WorkUnreleaseParam;

/**
 * Implemented by {@link WorkCommonService}.
 */
public interface IWorkCommonService {

    int removeQuestion(WorkQuestionRemoveParam workQuestionRemoveParam);

    WorkDto detail(long workId);

    /**
     * Stores the navigation code for a subject and user; listNavigationCodeCache reads it back as
     * one string per user.
     */
    void cacheNavigation(String navigationCode, long subjectId, long userId);

    String listNavigationCodeCache(long userId);

    Page<TeacherWorkReleaseBizDto> list4TeacherWork(WorkBizListForm workBizListForm,Page page);

    Page<TeacherWorkReleaseBizDto> list4TeacherWorkPendingDisposal(WorkBizListForm workBizListForm,Page page);

    Page<StudentWorkTaskBizDto> list4StudentWorkTask(WorkBizListForm workBizListForm,Page page);

    ReleaseTaskSimpleDto getSimpleReleaseTask(long releaseTaskId);

    List<ClassDto> getReleasedClass(long workId);

    ReleaseTaskSimpleDto getReleaseTaskInfo(ReleaseTaskStudentForm studentWorkTaskBizAddForm);

    ReleaseDto getReleaseInfo(long workId,long classId);

    int countTitle(long createrId,String name);

    void delete(long workId);

    Page<WorkDto> listUnrelease(WorkUnreleaseParam workUnreleaseParam, Page page);

    /**
     * The overload is chosen by param type: the WorkUnreleaseParam form pages WorkDto, and the
     * ExerciseUnreleaseParam form pages WorkUnreleaseDto.
     */
    Page<WorkUnreleaseDto> listUnrelease(ExerciseUnreleaseParam exerciseUnreleaseParam, Page page);

    int updateSimple(WorkSimpleUpdateForm workSimpleUpdateForm);

    /**
     * parsingMark and doc are passed as two separate flags on both download methods.
     */
    Object paperDown(long workId, long currentUserId, boolean parsingMark, boolean doc);

    Object workDown(long workId, long currentUserId, boolean parsingMark, boolean doc, WorkPaperDto workPaperDto);

    /**
     * As the five-argument form, with the default paper settings.
     */
    default Object workDown(long workId, long currentUserId, boolean parsingMark, boolean doc) {
        // Builds a fresh WorkPaperDto on each call, so callers of this form never share a paper
        // settings object.
        return workDown(workId, currentUserId, parsingMark, doc, new WorkPaperDto());
    }

    /**
     * The two-argument form takes no parsingMark; the three-argument form adds it.
     */
    Object robotPdf(long workId,long currentUserId);

    Object robotPdf(long workId, long userId, boolean parsingMark);

    Object resetStudentTask(ReleaseTaskStudentForm studentWorkTaskBizAddForm);

    Object releaseWork(WorkReleaseParam param);
}
