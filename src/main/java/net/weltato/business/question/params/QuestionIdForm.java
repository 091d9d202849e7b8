/*
 * Form holding an array of question ids under Bean Validation constraints; Lombok's @Data
 * generates its accessors.
 */
package net.weltato.business.question.params;

import com.we.base.common.param.BaseParam;

import javax.validation.constraints.NotNull;

import lombok.Data;

import org.hibernate.validator.constraints.Length;

@Data
public class QuestionIdForm extends BaseParam {

    @NotNull(message = "试题id不能为空")
    @Length(min = 1, message = "请输入至少一个试题id")
    Long[] questionIds;
}
