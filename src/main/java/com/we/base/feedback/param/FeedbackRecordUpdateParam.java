/*
 * Identifies a feedback record by id and gives its new state.
 */
package com.we.base.feedback.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 修改反馈记录状态
 */
@Data
public class FeedbackRecordUpdateParam implements Serializable {
    private long id;
    private int state;
}
