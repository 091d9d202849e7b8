/*
 * Input for creating a feedback record; it holds every FeedbackRecordDto field except id,
 * createTime and updateTime. origrnId is a String, while the other ids are long.
 */
package com.we.base.feedback.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 新增反馈记录
 */
@Data
public class FeedbackRecordAddParam implements Serializable {
    /** 反馈类型 */
    private long typeId;
    /** 父类型 */
    private long parentTypeId;
    /** 反馈对象id */
    private long objectId;
    /** 来源id */
    private String origrnId;
    private int moduleType;
    private int subType;
    /** 反馈人 */
    private long userId;
    private long schoolId;
    private long classId;
    /** 1 新反馈，2 已查看 */
    private int state;
}
