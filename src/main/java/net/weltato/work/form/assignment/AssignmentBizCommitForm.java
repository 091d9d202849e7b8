/*
 * Request body carrying a task id, the new int state, and the user submitting the change.
 */
package net.weltato.work.form.assignment;

import com.we.base.common.param.BaseParam;

import lombok.Data;

/**
 * 学生（或家长）更新作业单任务状态
 */
@Data
public class AssignmentBizCommitForm extends BaseParam {

    /**
     * 任务id
     */
    private long id;

    private int state;

    private long userId;
}
