/*
 * Extends the generic DTO base service for release tasks, the per-student records of a release. It
 * adds list queries driven by ReleaseTaskList conditions, state updates keyed by a release id and
 * a creator id, single-task lookup by release and user, and per-teacher and per-student counts.
 */
package com.we.base.release.service;

import com.we.base.release.dto.ModuleTypeNumberDto;
import com.we.base.release.dto.ReleaseTaskDto;
import com.we.base.release.param.ReleaseTaskList;
import com.we.base.release.param.ReleaseTaskStaticList;
import com.we.base.release.param.StudentTaskListParam;
import com.we.core.db.interfaces.IDtoBaseService;
import com.we.core.db.page.Page;

import java.util.List;
import java.util.Map;

public interface IReleaseTaskBaseService extends IDtoBaseService<ReleaseTaskDto> {

    /**
     * 更新任务（消息切面在此之后发送消息）
     */
    int updateMsg(ReleaseTaskDto releaseTaskDto);

    List<ReleaseTaskDto> list(ReleaseTaskList releaseTaskList);

    /**
     * Paged form of the list query; the page object carries the paging settings and the result
     * type.
     */
    Page<ReleaseTaskDto> list(ReleaseTaskList releaseTaskList, Page page);

    void updateState(long releaseId, long createrId, int state);

    void updatResetState(long releaseId, long createrId, int state);

    ReleaseTaskDto getDto(long releaseId, long userId);

    void updateStateType(long releaseId, long createrId, int state);

    List<ReleaseTaskDto> listStaticReleaseTask(ReleaseTaskStaticList taskStatic);

    List<ReleaseTaskDto> findByReleaseId(Long releaseId);

    List<ReleaseTaskDto> getReleaseTaskList(List<Long> releaseIdList, Long studentId);

    /**
     * Returns counts keyed by string for the given review state, limited to the given module
     * types.
     */
    Map<String, Integer> countTeacherReviewNumber(long userId, int state4Review, List<Integer> moduleTypeList);

    int countStudentFinishNumber(long userId, int state4Finish);

    /**
     * Takes StudentTaskListParam, whose moduleTypes set the order of the returned entries.
     */
    List<ModuleTypeNumberDto> queryStudentTask(StudentTaskListParam param);
}
