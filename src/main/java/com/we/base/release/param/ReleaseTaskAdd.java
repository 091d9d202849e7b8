/*
 * Input for creating one student's release task. It holds the ReleaseTaskEntity columns, and state
 * and stateType take AssignmentSheetStateEnum keys such as 1 for created.
 */
package com.we.base.release.param;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 新增发布任务
 */
@Data
public class ReleaseTaskAdd implements Serializable {
    private long releaseId;
    /** 学生 */
    private long userId;
    /** 作答状态 */
    private int state;
    /** 确认状态 */
    private int stateType;
    private int objectType;
    private int moduleType;
    private int productType;
    private long termId;
    private long subjectId;
    /** 发布者 */
    private long createrId;
    /** 用时（秒） */
    private int useTime;
    /** 提交时间 */
    private Date subTime;
    /** 答题模式 */
    private int extend4;
    /** 确认人 */
    private long extend5;
}
