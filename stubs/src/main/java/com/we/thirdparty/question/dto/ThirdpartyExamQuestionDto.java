// Stand-in for the third-party question banks' exam interface (com.we.thirdparty): one question of
// an exam.
package com.we.thirdparty.question.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * A question of an exam, by the bank's ids: parentId is the composite question a sub-question
 * belongs to, empty for a top-level question.
 */
@Data
public class ThirdpartyExamQuestionDto implements Serializable {

    private String questionId;

    private String parentId = "";

    private Integer orderNumber;

    private double score;
}
