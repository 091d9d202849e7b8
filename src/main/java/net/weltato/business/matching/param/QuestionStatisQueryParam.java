/*
 * Identifies one question by its id together with thirdpartyType.
 */
package net.weltato.business.matching.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 试题使用次数查询
 */
@Data
public class QuestionStatisQueryParam implements Serializable {
    private long questionId;
    private int thirdpartyType;
}
