package net.weltato.business.matching.param;

import lombok.Data;
import lombok.EqualsAndHashCode;

import net.weltato.business.matching.param.base.QuestionRelateParam;

/**
 * 新增作业与试题的关联
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class QuestionRelateAddForm extends QuestionRelateParam {
}
