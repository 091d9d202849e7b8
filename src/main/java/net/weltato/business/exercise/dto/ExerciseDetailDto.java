package net.weltato.business.exercise.dto;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import net.weltato.common.question.dto.QuestionDetailDto;

/**
 * 练习及其试题
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ExerciseDetailDto extends ExerciseDto {
    /** 练习名称 */
    private String name;
    /** 练习的试题 */
    private List<QuestionDetailDto> questionList;
}
