/*
 * Extends a work record with all its releases and a single exercise, for the exam center list.
 */
package net.weltato.work.dto;

import com.we.base.release.dto.ReleaseDto;

import java.util.List;

import lombok.Data;
import net.weltato.business.matching.dto.ExerciseDto;

/**
 * 考试中心作业列表项：作业及其发布、习题
 */
@Data
public class WorkSourceDto extends WorkDto {

    private List<ReleaseDto> releaseDtoList;

    private ExerciseDto exerciseDto;
}
