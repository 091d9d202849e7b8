/*
 * Identifies a user, term and subject whose error causes are requested.
 */
package net.weltato.work.form.wrong;

import com.we.base.common.param.BaseParam;

import lombok.Data;

/**
 * 用户的错因列表
 */
@Data
public class ErrorTypeBizListForm extends BaseParam {

    private long userId;

    private long termId;

    private long subjectId;
}
