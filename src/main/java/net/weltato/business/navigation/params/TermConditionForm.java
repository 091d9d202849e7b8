package net.weltato.business.navigation.params;

import com.we.base.common.param.BaseParam;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 根据学段查询的Form
 */
@Data
public class TermConditionForm extends BaseParam {

	// 学段编码
	@NotNull(message = "学段参数不能为空")
	public Long termId;
}
