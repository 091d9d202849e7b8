/*
 * Request body for copying an existing work into a new one and releasing it, with optional
 * overrides for name and settings, release targets, and a share id.
 */
package net.weltato.work.form;

import com.we.base.common.param.BaseParam;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 引用（复制）一份作业并发布
 */
@Data
public class WorkQuoteReleaseParam extends BaseParam {

    /**
     * 被引用的作业
     */
    private long workId;

    /**
     * 引用的老师
     */
    private long userId;

    /**
     * 新作业的名称、类型、模块，为空时沿用原作业的
     */
    private String name;

    private int type;

    private int moduleType;

    private int useTime;

    private int submitLimit;

    private Date endTime;

    private Date parseDateTime;

    /**
     * Targets come two ways: whole classes as an id array and individual students as an id list.
     */
    private long[] classId;

    private List<Long> studentId;

    private Date releaseTime;

    /**
     * 来自共享时的共享id，引用次数加一
     */
    private long shareId;
}
