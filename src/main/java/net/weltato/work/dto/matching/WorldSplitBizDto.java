/*
 * Extends ExerciseDto with a homework name, attached files as EnclosureDto and the question
 * details; StudentWorldSplitBizDto builds on it for each student.
 */
package net.weltato.work.dto.matching;

import com.we.base.enclosure.dto.EnclosureDto;

import java.util.List;

import lombok.Data;
import net.weltato.business.matching.dto.ExerciseDto;
import net.weltato.work.dto.QuestionCommonDetailDto;

/**
 * 拆字作业（个人题目作业）：习题、作业名称、附件及题目
 */
@Data
public class WorldSplitBizDto extends ExerciseDto {

    private String name;

    private List<EnclosureDto> workEnclosure;

    private List<QuestionCommonDetailDto> questionList;
}
