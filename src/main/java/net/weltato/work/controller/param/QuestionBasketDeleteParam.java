/*
 * Request naming the questions to delete from the basket.
 */
package net.weltato.work.controller.param;

import com.we.base.common.param.BaseParam;

import lombok.Data;

import org.hibernate.validator.constraints.NotEmpty;

@Data
public class QuestionBasketDeleteParam extends BaseParam {

    @NotEmpty(message = "试题id不能为空")
    Long[] questionIds;
}
