/*
 * Request body for adding several questions to a basket at once; the single questionType and
 * basketType apply to every id in questionIds.
 */
package net.weltato.work.form;

import com.we.base.common.param.BaseParam;

import lombok.Data;

/**
 * 批量加入试题篮：同一类型（来源）的多道题
 */
@Data
public class QuestionBasketBatchForm extends BaseParam {

    private long[] questionIds;

    /**
     * 题目来源，见 ThirdpartTypeEnum
     */
    private int questionType;

    /**
     * 试题篮类型
     */
    private int basketType;
}
