/*
 * Request body naming the work and release that the uploaded answer card belongs to.
 */
package net.weltato.work.form.examination;

import com.we.base.common.param.BaseParam;

import lombok.Data;

/**
 * 上传一次考试的答题卡
 */
@Data
public class UploadAnswerCardParam extends BaseParam {

    private long workId;

    private long releaseId;
}
