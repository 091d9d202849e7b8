/*
 * Request body naming the single release whose completion figures are wanted.
 */
package net.weltato.work.form.assignment;

import com.we.base.common.param.BaseParam;

import lombok.Data;

/**
 * 一次发布的完成情况统计
 */
@Data
public class AssignmentBizStaticForm extends BaseParam {

    private long releaseId;
}
