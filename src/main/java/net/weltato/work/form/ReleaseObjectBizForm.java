/*
 * Request body naming a release by id with an int work type; unset primitives stay 0.
 */
package net.weltato.work.form;

import com.we.base.common.param.BaseParam;

import lombok.Data;

/**
 * 一次发布下的学生任务
 */
@Data
public class ReleaseObjectBizForm extends BaseParam {

    private long releaseId;

    /**
     * 作业类型
     */
    private int type;
}
