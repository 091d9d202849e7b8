/*
 * Request form for a student submitting answer files to an assignment, identified by homework,
 * release, task and class ids.
 */
package net.weltato.work.form;

import com.we.base.common.param.BaseParam;
import com.we.core.common.DTO.FileUploadDto;

import java.util.List;

import lombok.Data;

/**
 * 学生提交作业单作答（上传的文件）
 */
@Data
public class AssignmentBizAnswerForm extends BaseParam {

    private long workId;

    private long releaseId;

    private long taskId;

    private long classId;

    /**
     * 作答的学生（消息提醒用）
     */
    private long studentId;

    /**
     * The uploaded files; fromType and fileType below apply to each of them.
     */
    private List<FileUploadDto> fileList;

    /**
     * 附件的来源类型（FromTypeEnum，作答附件为 1）与文件类型（FileTypeEnum），复制到每个附件
     */
    private int fromType;

    private int fileType;
}
