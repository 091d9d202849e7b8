/*
 * Request body holding a single release task id; an unset id reads as 0.
 */
package net.weltato.work.form;

import com.we.base.common.param.BaseParam;

import lombok.Data;

/**
 * 一个发布任务
 */
@Data
public class ReleaseTaskIdForm extends BaseParam {

    private long releaseTaskId;
}
