/*
 * Request body for a student's submission of one task: task, work, release and student ids, the
 * new state, total time and per-question answers; flagInterface starts true, so callers that never
 * set it get the submitter check.
 */
package net.weltato.work.form.matching;

import com.we.base.common.param.BaseParam;

import java.util.List;

import lombok.Data;

/**
 * 学生提交作业（也用于查看作业结果）
 */
@Data
public class MatchingExercisesBizCommitForm extends BaseParam {

    /**
     * 任务id
     */
    private long taskId;

    private long workId;

    private long releaseId;

    private long studentId;

    /**
     * 提交后的任务状态
     */
    private int state;

    /**
     * 用时（秒），0 时按各题用时合计
     */
    private int useTime;

    private String clientVersion;

    /**
     * 经接口提交时校验提交人是任务的学生
     */
    private boolean flagInterface = true;

    /**
     * 各题作答
     */
    private List<QuestionBizCommitForm> questionBizCommitFormList;
}
