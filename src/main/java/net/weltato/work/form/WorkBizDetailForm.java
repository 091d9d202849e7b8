/*
 * Request body identifying a work, a task, a product type and a class; ReleaseWorkBizDetailForm
 * extends it with release and user ids.
 */
package net.weltato.work.form;

import com.we.base.common.param.BaseParam;

import lombok.Data;

/**
 * 作业详情：作业、发布的班级、学生任务
 */
@Data
public class WorkBizDetailForm extends BaseParam {

    private long workId;

    private long taskId;

    /**
     * 作业类型
     */
    private int productType;

    /**
     * 发布的班级
     */
    private long receiverId;
}
