/*
 * Query form selecting a term.
 */
package net.weltato.work.controller.param;

import com.we.base.common.param.BaseParam;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class TermConditionForm extends BaseParam {

    /**学段**/
    @NotNull(message ="学段参数不能为空")
    public Long termId;
}
