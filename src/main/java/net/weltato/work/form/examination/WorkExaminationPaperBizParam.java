/*
 * Request body naming one paper by its exercise id.
 */
package net.weltato.work.form.examination;

import com.we.base.common.param.BaseParam;

import lombok.Data;

/**
 * 一份试卷（习题）
 */
@Data
public class WorkExaminationPaperBizParam extends BaseParam {

    private long exerciseId;
}
