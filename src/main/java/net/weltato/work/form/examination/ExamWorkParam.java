/*
 * Request body identifying one exam by its work id and release id.
 */
package net.weltato.work.form.examination;

import com.we.base.common.param.BaseParam;

import lombok.Data;

/**
 * 一次考试（作业的一次发布）
 */
@Data
public class ExamWorkParam extends BaseParam {

    private long workId;

    private long releaseId;
}
