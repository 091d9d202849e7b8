/*
 * Filter passed to listUnrelease; both fields are boxed Integers, so @NotNull validation can
 * reject a request that omits either.
 */
package net.weltato.work.param;

import com.we.base.common.param.BaseParam;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class WorkUnreleaseParam extends BaseParam {
	@NotNull(message="必须指定是否布置当前作业")
    private Integer releaseMark;
	@NotNull(message="必须指定当前的模块")
    private Integer moduleType;

}
