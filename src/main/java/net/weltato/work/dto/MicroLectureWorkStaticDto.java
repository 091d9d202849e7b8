/*
 * A micro-lecture work with one study entry per resource, giving how many studied it and how many
 * did not.
 */
package net.weltato.work.dto;

import java.util.Date;
import java.util.List;

import lombok.Data;
import net.weltato.work.microlecture.dto.ResouceStudyDto;

/**
 * 微课作业统计：每个资源的已学、未学人数
 */
@Data
public class MicroLectureWorkStaticDto extends WorkDto {

    private long termId;

    private long subjectId;

    private String navigationCode;

    private Date endTime;

    /**
     * Per-resource entries typed ResouceStudyDto.
     */
    private List<ResouceStudyDto> resourceList;
}
