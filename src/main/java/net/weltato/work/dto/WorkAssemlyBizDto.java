/*
 * Groups the lists exported for offline work: works, exercises, assignment sheets, releases,
 * release tasks, answer details and instructions. No list is initialized, so a list that is never
 * set stays null.
 */
package net.weltato.work.dto;

import com.we.base.release.dto.ReleaseTaskDto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import net.weltato.work.dto.assignment.AssignmentSheetOfflineDto;
import net.weltato.work.dto.assignment.ReleaseOfflineDto;

/**
 * 离线作业导出的数据集合（xml 元素 workAssemly）
 */
@Data
public class WorkAssemlyBizDto implements Serializable {

    private List<WorkDto> workList;

    private List<ExerciseEnclosureBizDto> exerciseList;

    private List<AssignmentSheetOfflineDto> assignmentSheetList;

    private List<ReleaseOfflineDto> baseReleaseList;

    private List<ReleaseTaskDto> releaseTaskList;

    /**
     * Answer details here are AnswerDetailBizDto, while the upload bundle WorkAssemlyDto holds
     * AnswerDetailDto.
     */
    private List<AnswerDetailBizDto> answerDetailList;

    private List<InstructDto> instructList;
}
