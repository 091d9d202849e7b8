/*
 * Request body naming a work by id with its new name and navigation code.
 */
package net.weltato.work.form;

import com.we.base.common.param.BaseParam;

import lombok.Data;

/**
 * 修改作业名称及章节
 */
@Data
public class WorkSimpleUpdateForm extends BaseParam {

    private long id;

    private String name;

    private String navigationCode;
}
