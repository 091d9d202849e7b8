/*
 * Feedback type filter that uses wrapper types, so null means no filter on that field.
 */
package com.we.base.feedback.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 反馈类型查询条件：为空的不过滤
 */
@Data
public class FeedbackTypeArbitrarilyParam implements Serializable {
    /** 0 查一级类型 */
    private Long parentId;
    private String name;
    private Integer moduleType;
}
