/*
 * Correct-answer and total-question counts for one combination of object type and module.
 */
package com.we.base.release.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 学生作答正确数统计（按作业类型、模块）
 */
@Data
public class ReleaseResultDto implements Serializable {
    private Integer objectType;
    private Integer moduleType;
    private long correctNumber;
    private long questionNumber;
}
