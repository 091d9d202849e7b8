/*
 * Adds the child's task state and state type to the shared work detail.
 */
package net.weltato.work.dto.assignment;

import lombok.Data;
import net.weltato.work.dto.WorkDetailBizDto;

/**
 * 家长看到的作业单详情，带孩子的任务状态
 */
@Data
public class GuardianWorkDetailBizDto extends WorkDetailBizDto {

    private int state;

    private int stateType;
}
