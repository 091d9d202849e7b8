/*
 * Request body listing image addresses to run OCR on for one task.
 */
package net.weltato.work.form.identify;

import com.we.base.common.param.BaseParam;

import java.util.List;

import lombok.Data;

/**
 * 多图 ocr：图片地址及任务
 */
@Data
public class WorkOcrParam extends BaseParam {

    private Long taskId;

    private List<String> images;
}
