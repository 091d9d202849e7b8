/*
 * Declares work operations for list pages and edits. It covers paged lists of teachers' releases,
 * students' tasks and guardians' assignments, a check of one exercise, and the unreleased works.
 * It also covers a simple update, a learning-by-analogy query and an overall analysis of one work.
 */
package net.weltato.work.service;

import com.we.core.db.page.Page;
import net.weltato.work.dto.OverallAnalyzeDto;
import net.weltato.work.dto.StudentWorkTaskBizDto;
import net.weltato.work.dto.TeacherWorkReleaseBizDto;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.form.WorkBizListForm;
import net.weltato.work.form.WorkSimpleUpdateForm;
import net.weltato.work.param.WorkUnreleaseParam;

/**
 * Implemented by {@link WorkBizService}.
 */
public interface IWorkBizService {

    Page<TeacherWorkReleaseBizDto> list4TeacherWork(WorkBizListForm form, Page page);

    Page<StudentWorkTaskBizDto> list4StudentWorkTask(WorkBizListForm form, Page page);

    Page<StudentWorkTaskBizDto> list4GuardianAssignment(WorkBizListForm form, Page page);

    void checkWork(long exerciseId);

    Page<WorkDto> listUnrelease(WorkUnreleaseParam param, Page page);

    int updateSimple(WorkSimpleUpdateForm param);

    /**
     * Takes the user and the begin and end times as strings, and returns an untyped Object.
     */
    Object queryUserLearnByAnalogy(Long userId, String beginTime, String endTime);

    OverallAnalyzeDto overallAnalyze(Long workId);
}
