/*
 * Holds the same seven lists as the export bundle plus whole-page answer images, for data uploaded
 * from offline work. No list has a default value, so each field starts as null.
 */
package net.weltato.work.dto;

import com.we.base.release.dto.ReleaseTaskDto;
import com.we.biz.submit.form.AnswerEnclosureCommitForm;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import net.weltato.work.dto.assignment.AssignmentSheetOfflineDto;
import net.weltato.work.dto.assignment.ReleaseOfflineDto;

/**
 * 离线作业上传的数据集合（xml 元素 workAssemly）
 */
@Data
public class WorkAssemlyDto implements Serializable {

    private List<WorkDto> workList;

    private List<ExerciseEnclosureBizDto> exerciseList;

    private List<AssignmentSheetOfflineDto> assignmentSheetList;

    private List<ReleaseOfflineDto> baseReleaseList;

    private List<ReleaseTaskDto> releaseTaskList;

    /**
     * Answer details here are AnswerDetailDto, while the export bundle uses AnswerDetailBizDto.
     */
    private List<AnswerDetailDto> answerDetailList;

    private List<InstructDto> instructList;

    /**
     * 学生作答页（纸笔作答的整页图片）
     */
    private List<AnswerEnclosureCommitForm> studentAnswerPageList;
}
