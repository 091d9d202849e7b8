/*
 * Serializable input for adding one question-method link; questionId is a nullable Long.
 */
package net.weltato.common.question.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 新增题目与方法的关系
 */
@Data
public class QuestionMethodRelateAddParam implements Serializable {

    private Long questionId;

    private long methodId;

    private int source;
}
