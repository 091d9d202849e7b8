/*
 * Request carrying the question ids to act on.
 */
package net.weltato.work.controller.param;

import com.we.base.common.param.BaseParam;

import javax.validation.constraints.NotNull;

import lombok.Data;

import org.hibernate.validator.constraints.Length;

@Data
public class QuestionIdForm extends BaseParam {

    @NotNull(message = "试题id不能为空")
    @Length(min = 1,message = "请输入至少一个试题id")
    Long[] questionIds;
}
