/*
 * Request body for recommending questions related to questionId; numberPerLevel is an int that
 * stays 0 if left unset.
 */
package net.weltato.work.form;

import com.we.base.common.param.BaseParam;

import lombok.Data;

/**
 * 举一反三：按原题难度推荐题目
 */
@Data
public class SuggestQuestionForm extends BaseParam {

    private long questionId;

    /**
     * 原题难度编码，为空时按一般难度
     */
    private String currentDiffCode;

    /**
     * 每个层级推荐的题数
     */
    private int numberPerLevel;
}
