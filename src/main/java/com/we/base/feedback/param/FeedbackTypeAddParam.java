/*
 * Input for creating a feedback type, with the same fields as the columns FeedbackTypeEntity
 * declares.
 */
package com.we.base.feedback.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 新增反馈类型
 */
@Data
public class FeedbackTypeAddParam implements Serializable {
    private String name;
    /** 父类型，0 为一级类型 */
    private long parentId;
    private int moduleType;
    private int orderNumber;
}
