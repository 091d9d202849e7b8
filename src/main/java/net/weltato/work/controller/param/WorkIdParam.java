/*
 * Carries a request's workId, which bean validation rejects when it is null.
 */
package net.weltato.work.controller.param;

import com.we.base.common.param.BaseParam;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 对作业id传参转换,及校验对象
 *
 */
@Data
public class WorkIdParam extends BaseParam{

    @NotNull(message = "workId不能为空")
    Long workId;
}
