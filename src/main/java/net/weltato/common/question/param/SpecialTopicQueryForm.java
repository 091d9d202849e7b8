/*
 * Serializable paged query input with label, term, subject and typeCode filters, a
 * contentFinalFlag, and currentPage with pageSize.
 */
package net.weltato.common.question.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 专题题目查询
 */
@Data
public class SpecialTopicQueryForm implements Serializable {

    /**
     * 专题标签
     */
    private String labelCode;

    private long termId;

    private long subjectId;

    private String typeCode;

    private boolean contentFinalFlag;

    private int currentPage;

    private int pageSize;
}
