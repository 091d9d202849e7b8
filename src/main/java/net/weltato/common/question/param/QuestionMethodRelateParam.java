/*
 * Serializable query input that can hold one questionId, a list of question ids, a methodId and a
 * source.
 */
package net.weltato.common.question.param;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 题目与方法关系的查询条件
 */
@Data
public class QuestionMethodRelateParam implements Serializable {

    private Long questionId;

    private List<Long> questionIdList;

    private long methodId;

    private int source;
}
