/*
 * Serializable bean for one question-to-method link plus the method's name; questionId is a
 * nullable Long.
 */
package net.weltato.common.question.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 题目与方法的关系
 */
@Data
public class QuestionMethodRelateDto implements Serializable {

    private long id;

    private Long questionId;

    private long methodId;

    private String name;

    private int source;
}
