/*
 * Request body in which questionIds[i] pairs with questionTypes[i], so the two arrays are expected
 * to have the same length.
 */
package net.weltato.work.form;

import com.we.base.common.param.BaseParam;

import lombok.Data;

/**
 * 批量加入试题篮：题目id 与来源按下标一一对应
 */
@Data
public class QuestionBasketBatchForm2 extends BaseParam {

    private Long[] questionIds;

    private Integer[] questionTypes;
}
