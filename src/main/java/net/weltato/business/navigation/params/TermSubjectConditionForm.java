/*
 * A request form carrying term and subject ids. Lombok @Data generates the getters that the
 * controller calls and that its cache keys read.
 */
package net.weltato.business.navigation.params;

import com.we.base.common.param.BaseParam;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 根据学科和学段查询教材信息的Form
 */
@Data
public class TermSubjectConditionForm extends BaseParam {

	// 学段编码
	@NotNull(message="学段参数不能为空")
	public Long termId;

	// 学科编码
	@NotNull(message="学科参数不能为空")
	public Long subjectId;

	public Boolean subjectiveMark = true;

}
