/*
 * Extends a feedback record with a count and with display names for the user, school, class, type
 * and parent type, so one class serves both for record rows and for count results.
 */
package com.we.base.feedback.dto;

import com.we.base.feedback.dto.FeedbackRecordDto;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 反馈记录及名称，或某类型的反馈条数
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class FeedbackRecordCountDto extends FeedbackRecordDto {
    /** 反馈条数 */
    private int count;
    /** 反馈人姓名 */
    private String fullName;
    /** 反馈人账号 */
    private String userName;
    private String schoolName;
    private String className;
    private String typeName;
    private String parentTypeName;
}
