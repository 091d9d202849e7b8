/*
 * Adds a subject name and a share id to a work-with-exercises record. getWorkId simply returns the
 * inherited id.
 */
package net.weltato.work.dto;

import lombok.Data;
import net.weltato.business.matching.dto.WorkExerciseDto;

/**
 * 老师的作业（带练习），及学科名称、共享id
 */
@Data
public class WorkExercisesShareDto extends WorkExerciseDto {

    private String subjectName;

    private long shareId;

    /**
     * 作业id，即 id
     */
    public long getWorkId() {
        return getId();
    }
}
