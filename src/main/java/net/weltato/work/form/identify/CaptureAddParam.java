/*
 * Request body for a capture: uploaded image sources plus the subject id and name they belong to.
 */
package net.weltato.work.form.identify;

import com.we.base.common.param.BaseParam;
import com.we.core.common.DTO.FileUploadSourceParam;

import java.util.List;

import lombok.Data;

/**
 * 采集作业：上传的作业图片及学科
 */
@Data
public class CaptureAddParam extends BaseParam {

    private List<FileUploadSourceParam> images;

    private long subjectId;

    private String subjectName;
}
