/*
 * Serializable bean for one question slot in a work; children holds the same type, so
 * sub-questions form a tree under their parent.
 */
package net.weltato.common.question.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 作业中的题目（简要）
 */
@Data
public class QuestionRelateSimpleDto implements Serializable {

    private long id;

    private long questionId;

    private long parentQuestionId;

    private int questionType;

    private double score;

    private int orderNumber;

    private List<QuestionRelateSimpleDto> children;
}
