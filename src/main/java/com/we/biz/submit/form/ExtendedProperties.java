/*
 * Holds an already judged result; when a submitted question has one, AddAnswerBuild copies its
 * three fields onto the answer instead of auto-marking it.
 */
package com.we.biz.submit.form;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 已判定的作答结果
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ExtendedProperties implements Serializable {
    /** 见 AnswerCorrectEnum */
    private int correct;
    private double gainScore;
    /** 错误类型 */
    private long errorTypeId;
}
