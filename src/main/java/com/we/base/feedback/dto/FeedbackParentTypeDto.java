/*
 * Groups the per-type feedback counts under one parent type name, together with a count for the
 * parent.
 */
package com.we.base.feedback.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 父类型的反馈条数及其下各类型
 */
@Data
public class FeedbackParentTypeDto implements Serializable {
    private String name;
    private int count;
    private List<FeedbackRecordCountDto> countDtoList;
}
