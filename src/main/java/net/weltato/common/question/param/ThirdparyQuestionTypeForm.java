/*
 * Serializable input for listing types by nullable thirdpartyType, term, subject, navigationCode
 * and a thirdTopicBank string.
 */
package net.weltato.common.question.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 题型查询
 */
@Data
public class ThirdparyQuestionTypeForm implements Serializable {

    private Integer thirdpartyType;

    private long termId;

    private long subjectId;

    private String navigationCode;

    private String thirdTopicBank;
}
