/*
 * Request body for an offline export of one work and release; @EqualsAndHashCode(callSuper = true)
 * makes equality also compare the inherited BaseParam fields.
 */
package net.weltato.work.form;

import com.we.base.common.param.BaseParam;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 离线作业导出参数：一份作业及其布置
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class WorkOfflineParam extends BaseParam {

    private long workId;

    private long releaseId;

    private int moduleType;

    /**
     * 导出的 xml 上传到此用户的目录
     */
    private long userId;
}
