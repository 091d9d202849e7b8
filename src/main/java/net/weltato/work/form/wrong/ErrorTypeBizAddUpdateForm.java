/*
 * Carries an error cause's id and name plus the term and subject it belongs to.
 */
package net.weltato.work.form.wrong;

import com.we.base.common.param.BaseParam;

import lombok.Data;

/**
 * 添加或修改自定义错因：id 不大于 0 时新增
 */
@Data
public class ErrorTypeBizAddUpdateForm extends BaseParam {

    private long id;

    private String name;

    private long termId;

    private long subjectId;
}
