/*
 * Declares the release business layer. It covers creating releases with their student tasks,
 * deleting by form, id or id list, listing by mode form with or without paging, updating one
 * task's state, and splitting a task list into submitted, unsubmitted, marked and unmarked parts.
 * AbstractAnswersBizService and AnswerStatisticBizService call getReleaseTaskList(long) to load
 * all tasks of one release.
 */
package com.we.biz.release.service;

import com.we.base.release.dto.ModuleTypeNumberDto;
import com.we.base.release.dto.ReleaseDto;
import com.we.base.release.dto.ReleaseTaskDto;
import com.we.base.release.param.ReleaseCountParam;
import com.we.base.release.param.StudentTaskListParam;
import com.we.biz.release.form.ReleaseBizAddForm;
import com.we.biz.release.form.ReleaseBizDeleteForm;
import com.we.biz.release.form.ReleaseBizListByModeForm;
import com.we.biz.release.form.ReleaseTaskBizAddForm;
import com.we.biz.release.form.ReleaseTaskUpdateByIdForm;
import com.we.core.db.page.Page;

import java.util.List;
import java.util.Map;

import net.weltato.report.dto.ClassUseNumDto;
import net.weltato.work.dto.ReleaseCensusDto;

/**
 * 发布业务
 */
public interface IReleaseBizService {

    ReleaseDto add(ReleaseBizAddForm addForm);

    List<ReleaseDto> addBatch(List<ReleaseBizAddForm> addForms);

    /**
     * Overload taking both the add forms and a list of release DTOs; it returns a list of
     * releases.
     */
    List<ReleaseDto> addBatchReleaseTask(List<ReleaseBizAddForm> addForms, List<ReleaseDto> releaseDtoList);

    /**
     * Adds the given task forms under one existing release DTO and returns a release DTO.
     */
    ReleaseDto addBatchReleaseTask(ReleaseDto dto, List<ReleaseTaskBizAddForm> tasks);

    void delete(ReleaseBizDeleteForm deleteForm);

    void deleteBatch(List<ReleaseBizDeleteForm> deleteForm);

    /**
     * deleteById and deleteByIds return an int, unlike delete and deleteBatch, which take forms
     * and return nothing.
     */
    int deleteById(long releaseId);

    int deleteByIds(List<Long> ids);

    Page<ReleaseDto> list(ReleaseBizListByModeForm listForm, Page page);

    /**
     * Same paged signature as list; the implementation decides which releases are pending.
     */
    Page<ReleaseDto> listReleasePendingDisposal(ReleaseBizListByModeForm listForm, Page page);

    List<ReleaseDto> list(ReleaseBizListByModeForm param);

    /**
     * The two overloads remove releases together with their tasks: one selects by list conditions,
     * the other by release ids.
     */
    void deleteReleaseAndReleaseTask(ReleaseBizListByModeForm listForm);

    void deleteReleaseAndReleaseTask(List<Long> releaseIds);

    int updateReleaseTaskState(ReleaseTaskUpdateByIdForm form);

    /**
     * AnswerStatisticBizService counts task states from this list, and getReleaseTaskMap keys it
     * by student id.
     */
    List<ReleaseTaskDto> getReleaseTaskList(long releaseId);

    /**
     * Each split helper takes a task list and returns a subset of it; getSubmitReleaseTaskPerson
     * returns a map of Long to Long instead.
     */
    List<ReleaseTaskDto> getSubmitReleaseTaskList(List<ReleaseTaskDto> releaseTaskList);

    Map<Long, Long> getSubmitReleaseTaskPerson(List<ReleaseTaskDto> releaseTaskList);

    List<ReleaseTaskDto> getNoSubmitReleaseTaskList(List<ReleaseTaskDto> releaseTaskList);

    List<ReleaseTaskDto> getMarkingReleaseTaskList(List<ReleaseTaskDto> releaseTaskList);

    List<ReleaseTaskDto> getNoMarkingReleaseTaskList(List<ReleaseTaskDto> releaseTaskList);

    List<ReleaseTaskDto> getReleaseTaskList(List<Long> releaseIdList, Long studentId);

    /**
     * Returns a boxed Long rather than a long; it takes a class, subject, module type, object type
     * and exceptWorkId.
     */
    Long getClassLastSubjectWorkId(long classId, long subjectId, int moduleType, int objectType, long exceptWorkId);

    List<ModuleTypeNumberDto> queryStudentTask(StudentTaskListParam param);

    /**
     * 班级发布统计
     */
    List<ClassUseNumDto> releaseCount(ReleaseCountParam releaseCountParam);

    /**
     * 教师发布作业数量统计
     */
    List<ReleaseCensusDto> findReleaseCensusByTeacherIds(List<Long> teacherIds);
}
