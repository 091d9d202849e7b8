/*
 * Request body naming one identify record plus four boolean switches, each false unless set, that
 * shape report generation and logging.
 */
package net.weltato.work.form.identify;

import com.we.base.common.param.BaseParam;

import lombok.Data;

/**
 * 一条采集识别记录及生成报告的选项
 */
@Data
public class IdentifyIdParam extends BaseParam {

    private long identifyId;

    /**
     * 是否带封面、解析
     */
    private boolean coverMark;

    private boolean analyzeMark;

    /**
     * 是否计一次打印
     */
    private boolean printMark;

    /**
     * 是否强制记录日志
     */
    private boolean forceLogMark;
}
