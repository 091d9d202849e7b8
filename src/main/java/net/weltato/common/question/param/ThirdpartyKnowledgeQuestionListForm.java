/*
 * Serializable paged query input keyed by an external knowledge id string, a term, a subject and a
 * thirdpartyType.
 */
package net.weltato.common.question.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 按第三方知识点取题
 */
@Data
public class ThirdpartyKnowledgeQuestionListForm implements Serializable {

    private String thirdpartyKnowledgeId;

    private long termId;

    private long subjectId;

    private int thirdpartyType;

    private int currentPage;

    private int pageSize;
}
