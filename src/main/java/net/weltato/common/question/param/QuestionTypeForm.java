/*
 * Serializable query input for listing types by termId, subjectId and baseType.
 */
package net.weltato.common.question.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 题型查询条件
 */
@Data
public class QuestionTypeForm implements Serializable {

    private long termId;

    private long subjectId;

    private String baseType;
}
