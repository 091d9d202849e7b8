/*
 * Adds the student's own task id, state and state type to the shared work detail.
 */
package net.weltato.work.dto.assignment;

import lombok.Data;
import net.weltato.work.dto.WorkDetailBizDto;

/**
 * 学生看到的作业单详情，带任务状态
 */
@Data
public class StudentWorkDetailBizDto extends WorkDetailBizDto {

    private long taskId;

    private int state;

    private int stateType;
}
