/*
 * Carries either one wrong-question id or a list of them.
 */
package net.weltato.work.form.wrong;

import com.we.base.common.param.BaseParam;

import java.util.List;

import lombok.Data;

/**
 * 错题详情：一道或多道
 */
@Data
public class WrongBizDetailForm extends BaseParam {

    private long wrongId;

    private List<Long> wrongIds;
}
