/*
 * id is primitive and always sent; the other fields are wrappers, so each can be left null.
 */
package com.we.base.feedback.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 修改反馈类型：为空的字段不修改
 */
@Data
public class FeedbackTypeUpdateParam implements Serializable {
    private long id;
    private String name;
    private Long parentId;
    private Integer moduleType;
    private Integer orderNumber;
}
