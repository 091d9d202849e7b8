/*
 * Query filter for work lists; since primitives default to 0 and references to null, any field the
 * caller leaves unset drops out of the query.
 */
package net.weltato.work.form;

import com.we.base.common.param.BaseParam;

import java.util.List;

import lombok.Data;

/**
 * 作业列表查询：为 0 或为空的条件不参与查询
 */
@Data
public class WorkBizListForm extends BaseParam {

    /**
     * 老师列表为发布者，学生列表为任务的学生
     */
    private long userId;

    /**
     * 代理老师：只看代理的学生
     */
    private long agentUserId;

    private int type;

    private int moduleType;

    private long classId;

    private long subjectId;

    /**
     * 任务状态
     */
    private int state;

    private String beginTime;

    private String endTime;

    private List<Long> releaseIdList;
}
