/*
 * A release as passed between layers: the columns of ReleaseEntity plus id and timestamps, the
 * release's tasks, and an outcome flag with its message. releaseFlag defaults to true, so a DTO
 * reports success unless something sets the flag to false.
 */
package com.we.base.release.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 发布
 */
@Data
public class ReleaseDto implements Serializable {
    private long id;
    /** 作业id */
    private long objectId;
    /** 作业类型 */
    private int objectType;
    /** 模块 */
    private int moduleType;
    /** 产品 */
    private int productType;
    /** 发布者 */
    private long senderId;
    /** 发布者类型 */
    private int senderType;
    /** 接收者，班级发布时为班级id */
    private long receiverId;
    /** 接收者类型 */
    private int receiverType;
    private long termId;
    private long subjectId;
    /** 发布时间 */
    private Date releaseTime;
    /** 截止时间 */
    private Date endTime;
    private long createrId;
    /** 作业名称 */
    private String extend1;
    /** 答题模式 */
    private String extend2;
    private String extend3;
    private Date createTime;
    private Date updateTime;
    /** 发布任务 */
    private List<ReleaseTaskDto> releaseTaskDtoList;
    /** 发布是否成功 */
    private boolean releaseFlag = true;
    /** 发布提示 */
    private String releaseMessage;
}
