/*
 * Request body naming the work by id and the specific release to withdraw.
 */
package net.weltato.work.form;

import com.we.base.common.param.BaseParam;

import lombok.Data;

/**
 * 取消发布；只剩这一次发布时同时删除作业
 */
@Data
public class WorkBizDeleteForm extends BaseParam {

    /**
     * 作业id
     */
    private long id;

    private long releaseId;
}
