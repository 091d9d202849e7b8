/*
 * A feedback type node; parent types and their child types share this class and are told apart
 * only by parentId.
 */
package com.we.base.feedback.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 反馈类型
 */
@Data
public class FeedbackTypeDto implements Serializable {
    private long id;
    private String name;
    /** 父类型，0 为一级类型 */
    private long parentId;
    private int moduleType;
    private int orderNumber;
    private Date createTime;
}
