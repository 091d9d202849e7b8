/*
 * Adds the class name and the release flag to the shared work detail for the teacher's view.
 */
package net.weltato.work.dto.assignment;

import lombok.Data;
import net.weltato.work.dto.WorkDetailBizDto;

/**
 * 老师看到的作业单详情
 */
@Data
public class TeacherWorkDetailBizDto extends WorkDetailBizDto {

    private String className;

    /**
     * 是否已到发布时间
     */
    private boolean releaseStatus;
}
