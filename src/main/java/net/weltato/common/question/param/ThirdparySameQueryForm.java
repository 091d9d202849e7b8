/*
 * Serializable input for a similar-question lookup; contentFinalFlag is a nullable Boolean, so an
 * unset value is distinct from false.
 */
package net.weltato.common.question.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 同类题查询
 */
@Data
public class ThirdparySameQueryForm implements Serializable {

    /**
     * 第三方题目 id
     */
    private String id;

    private long questionId;

    private long termId;

    private long subjectId;

    private int thirdpartyType;

    private int pageSize;

    private Boolean contentFinalFlag;
}
